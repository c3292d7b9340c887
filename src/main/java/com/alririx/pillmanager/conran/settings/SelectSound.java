/*
 * Shows a sound picker in two sections: longer tones from the "Sound/Long" asset folder, and
 * shorter tones made of a "no sound" entry, a "system default" entry and files from any other
 * asset subfolder. The current choice is held in selectedTone and matched to rows by file name. A
 * play button previews a file through one reused MediaPlayer, and Save turns the choice into the
 * "sound" and "enable_sound" preferences. The player is released in onDestroy.
 */
package com.alririx.pillmanager.conran.settings;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.IOException;
import java.util.ArrayList;

public class SelectSound extends AppBaseActivity implements OnClickListener,OnTouchListener{
	
	Button btnBack,btnSave;
	ListView lvSounds;
	/**
	 * Filled by loadSoundFiles on each setAdapter call. Each TonesAdapter holds one of these lists
	 * by reference.
	 */
	ArrayList<Tones> arrLongTones,arrShortTones;
	SectionedAdapter adapter;
	MediaPlayer mp;
	boolean isPlaying=false;
	/**
	 * Matched to rows by fileName equality, so a fresh Tones built from the stored name still
	 * checks the right row.
	 */
	Tones selectedTone ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_sound);

		mappingWidgets();
		
		// A stored null maps to the system-default label when enable_sound is true and to the
		// no-sound label otherwise. A stored file name is kept as-is and matches its asset row.
		String strFileName = UDF.getPreference(this).getString("sound", null);
		if(selectedTone == null){
			selectedTone = new Tones();
		}
		selectedTone.fileName = strFileName ; 
		if(strFileName == null&& UDF.getPreference(this).getBoolean("enable_sound", false)){	//set default as system default
			selectedTone.fileName = getString(R.string.label_system_default);
		}
		else if(strFileName == null&& !UDF.getPreference(this).getBoolean("enable_sound", false)){	//set default as no sound
			selectedTone.fileName = getString(R.string.label_no_sound);
		}
		
		setAdapter();
		
		//register base activity receiver.
		registerBaseActivityReceiver();
	}

	private void setAdapter() {
		arrLongTones = new ArrayList<Tones>();
		arrShortTones= new ArrayList<Tones>();

		loadSoundFiles();
		
		  adapter = new SectionedAdapter() {
		      protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
		        View view = getLayoutInflater().inflate(R.layout.status_listview_header, null);
		        TextView tvSelectTimes = (TextView) view.findViewById(R.id.tvTitle);
		        tvSelectTimes.setText(caption);
		        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
		        tvTime.setVisibility(View.GONE);
		        return view;
		      }
		    };
	    
		//create an adapter for each section
	    TonesAdapter longTonesAdapter = new TonesAdapter(arrLongTones);
	    TonesAdapter shortTonesAdapter = new TonesAdapter(arrShortTones);
	    
	    // Sections appear in the order added: longer sounds first, then shorter sounds.
	    adapter.addSection(getString(R.string.label_longer_sounds), longTonesAdapter);
	    adapter.addSection(getString(R.string.label_shorter_sounds), shortTonesAdapter);
	   
	    lvSounds.setAdapter(adapter);
	}
	
	private void mappingWidgets() {
		lvSounds = (ListView) findViewById(R.id.lvSounds);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);

		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);

		//SDcard button resources
		SDcardTouseResource();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		}
		else if (v == btnSave) {
			// This is the reverse of the mapping in onCreate. No sound or a null name stores null
			// and false, system default stores null and true, and a file stores its name and true,
			// so reopening the screen checks the same row.
			if (selectedTone != null&&selectedTone.fileName != null&&!selectedTone.fileName.equals(getString(R.string.label_no_sound))) {
				if (selectedTone.fileName.equals(getString(R.string.label_system_default))) {
					UDF.getPreference(v.getContext()).edit().putString("sound", null).putBoolean("enable_sound", true).commit();
				} 
				else {
					UDF.getPreference(v.getContext()).edit().putString("sound", selectedTone.fileName).putBoolean("enable_sound", true).commit();
				}
			} 
			else {
				UDF.getPreference(v.getContext()).edit().putString("sound", null).putBoolean("enable_sound", false).commit();
			}
			onBackPressed();
		}
	}
	
	/**
	 * type is the asset subfolder used to build the path in playAudio. fileName is either an asset
	 * file name or one of the two label strings.
	 */
	private class Tones {
		private String type;
		private String fileName;
	}

	private class TonesAdapter extends BaseAdapter {

		LayoutInflater inflater = getLayoutInflater();
		ArrayList<Tones> arrTones;

		public TonesAdapter(ArrayList<Tones> arrLongTones) {
			this.arrTones = arrLongTones;
		}
		
		@Override
		public int getCount() {
			return arrTones.size();
		}

		@Override
		public Object getItem(int index) {
			return arrTones.get(index);

		}

		@Override
		public long getItemId(int id) {

			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Tones tones = arrTones.get(position);

			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.select_sound_listview_row, null);
			}
			TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			Button btnPlay = (Button) v.findViewById(R.id.btnPlay);
			
			final RadioButton rbSound = (RadioButton) v.findViewById(R.id.rbSound);
			String fileName=tones.fileName;

			// Only real files get a play button, and their text is cut at the last dot, so
			// "bell.mp3" shows as "bell". Label entries are shown unchanged.
			if(fileName != null&&!fileName.equals(getString(R.string.label_no_sound))&&!fileName.equals(getString(R.string.label_system_default))){
				btnPlay.setVisibility(View.VISIBLE);
				fileName=fileName.substring(0, fileName.lastIndexOf('.'));
			}
			else {
				btnPlay.setVisibility(View.GONE);
			}
			tvTitle.setText(fileName);
			
			if(selectedTone != null&&selectedTone.fileName != null&&selectedTone.fileName.equals(tones.fileName)){
				rbSound.setChecked(true);
			}
			else {
				rbSound.setChecked(false);
			}
			
			// Stops any preview, then notifies the outer sectioned adapter rather than this one,
			// so rows in both sections redraw and only one radio stays checked.
			OnClickListener clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					stop();
					selectedTone = tones;
					adapter.notifyDataSetChanged();
				}
			};
			// Previewing plays the tone without changing the selection.
			btnPlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					playAudio(tones);
				}
			});
			rbSound.setOnClickListener(clickListener);
			v.setOnClickListener(clickListener);
			return v;
		}
	}

	private void loadSoundFiles() {
		try {
			//add default entries in short tone array
			Tones tones = new Tones();
			tones.fileName = getString(R.string.label_no_sound);
			tones.type = "Short";
			arrShortTones.add(tones);
			
			tones = new Tones();
			tones.fileName = getString(R.string.label_system_default);
			tones.type = "Short";
			arrShortTones.add(tones);
			
			// Lists each subfolder of "Sound". Files in "Long" go to the long list; files in any
			// other folder go to the short list with type "Short".
			String[] files = getAssets().list("Sound");
			if (files != null) {
				for (String dir : files) {
					String[] arrTones = getAssets().list("Sound/" + dir);
					for (String file : arrTones) {
						tones = new Tones();
						tones.fileName = file;
						if(dir.equals("Long")){
							tones.type = "Long";
							arrLongTones.add(tones);
						}
						else {
							tones.type = "Short";
							arrShortTones.add(tones);
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
		if(mp != null){
			mp.release();
			// Cleared so no later call reuses a released player.
			mp=null;
		}
	}

	private void playAudio(Tones tones){
		AssetFileDescriptor afd = null;
		try {
			// Example: type "Long" with fileName "bell.mp3" opens "Sound/Long/bell.mp3".
			afd = getAssets().openFd("Sound/"+tones.type+"/"+tones.fileName);
			if(mp == null){
				mp = new MediaPlayer();
				mp.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						isPlaying  = false;
					}
				});
				isPlaying = false;
			}
			// The single lazily created player is reset first so it can take a new data source
			// whatever it was doing before, which lets another tap switch tones.
			mp.reset();
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// prepare blocks until the file is ready, so start can follow at once.
			mp.prepare();
			mp.start();
			isPlaying = true;
			
		} catch (Exception e) {
			// Any failure is only logged, and no preview plays.
			e.printStackTrace();
		} finally {
			// The finally block closes the descriptor on both the success and the failure path.
			if (afd != null) {
				try {
					afd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	private void stop() {
		if (mp != null) {
			try {
				// Any IllegalStateException is caught so that a row click still completes its
				// selection.
				mp.stop();
			} 
			catch (IllegalStateException e1) {
				e1.printStackTrace();
			}
			isPlaying = false;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UDF.setAnimation_T_B(SelectSound.this);
	}

	/**
	 * SDcard button background resource
	 */
	private void SDcardTouseResource() {

		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", this);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", this);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", this);

		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);
	}

	/**
	 * SDcard button click effect
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnSave.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnSave.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		// Returns false for the same reason as in SelectImageSize: the buttons' click listeners
		// must still receive the event.
		return false;
	}

}
