/*
 * Shows one pharmacy service chosen in PharmacyServices, read from its static phrmacyservies
 * field, together with a banner that opens the service URL in a browser. onCreate fills the name,
 * the HTML description and the message. onWindowFocusChanged picks the banner after layout, once
 * the ad area has a measured height. The back button swaps its drawables on touch and closes the
 * screen with a reverse animation.
 */
package com.alririx.pillmanager.conran.pharmacyservices;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.entity.PhrmacyServiesentity;
import com.alririx.pillmanager.conran.loader.ImageLoader;
import com.alririx.pillmanager.conran.util.UDF;

public class PharmacyserviesDesc extends AppBaseActivity implements OnClickListener,OnTouchListener{

	PharmacyserviesDesc mActivity;
	TextView tv_pillservesname,tv_pillservesdetail,Txt_painservces,tvPillservies;
	Button btnBack;
	/**
	 * Starts at 150 but is replaced by llAdLayout's measured height on each focus change.
	 */
	int height = 150;
	ImageView ivBanner;
	LinearLayout llAdLayout;
	TextView tvBannerText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE ); 
		setContentView(R.layout.pharmacydescription);
		mActivity=this;
		mappingWidgets();
		registerBaseActivityReceiver();
		if(PharmacyServices.phrmacyservies.getname() !=null){
			tv_pillservesname.setText(PharmacyServices.phrmacyservies.getname());
		}
		if(PharmacyServices.phrmacyservies.getdescription()!=null){
			// The description is HTML, so it is rendered with markup rather than shown as raw
			// tags.
			tv_pillservesdetail.setText(Html.fromHtml(PharmacyServices.phrmacyservies.getdescription()));
		}
		Txt_painservces.setText(PharmacyServices.phrmacyservies.getmessage());
	}
	
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on both focus gain and focus loss, so the banner is chosen again each time, using
		// the height measured after layout.
		height = llAdLayout.getMeasuredHeight();
		
		ImageLoader imageLoader = new ImageLoader(mActivity);
		PhrmacyServiesentity servies = PharmacyServices.phrmacyservies;
		// The large image has priority, then the small image, then a text banner. For example, a
		// 300px ad area gives a large image 150px high, while a small image is always 50px high.
		if(servies.getServiceLargeImage() !=null && !servies.getServiceLargeImage().equalsIgnoreCase("")){
			setImageViewHeight(height/2);
			imageLoader.DisplayImage(servies.getServiceLargeImage(), ivBanner);
		}else if(servies.getServiceImage() !=null && !servies.getServiceImage().equalsIgnoreCase("")){
			setImageViewHeight(50);
			imageLoader.DisplayImage(servies.getServiceImage(), ivBanner);
		}else if(servies.getServiceUrlText() !=null && !servies.getServiceUrlText().equalsIgnoreCase("")
				&&  PharmacyServices.phrmacyservies.getServiceImageUrl()!=null && !PharmacyServices.phrmacyservies.getServiceImageUrl().equalsIgnoreCase("")){
			tvBannerText.setVisibility(View.VISIBLE);
			tvBannerText.setText(servies.getServiceUrlText());
		}
	}
	
	public void setImageViewHeight(int height){
		// The cast requires ivBanner's parent to be a LinearLayout, or it throws
		// ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ivBanner.getLayoutParams();
        params.height = height;
        ivBanner.setLayoutParams(params);
	}
	
	private void mappingWidgets(){
		llAdLayout = (LinearLayout) findViewById(R.id.llAdLayout);
		tvPillservies = (TextView) findViewById(R.id.tvPillservies);
		tv_pillservesdetail = (TextView) findViewById(R.id.tv_pillservesdetail);
		tv_pillservesname = (TextView) findViewById(R.id.tv_pillservesname);
		Txt_painservces = (TextView) findViewById(R.id.Txt_painservces);
		ivBanner = (ImageView) findViewById(R.id.ivBanner);
		tvBannerText = (TextView) findViewById(R.id.tvBannerText);
		tvPillservies.setTypeface(UDF.getTypeface(mActivity));
		Txt_painservces.setTypeface(UDF.getTypeface(mActivity));
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		ivBanner.setOnClickListener(this);
		tvBannerText.setOnClickListener(this);
		// Runs last because it sets the background on btnBack, which is looked up just above.
		SDcardTouseResource();
	}

	@Override
	public void onClick(View v) {
		if(v == btnBack){
			onBackPressed();
		}
		if(v==ivBanner){
			callBrowserForAction();
		}
		
		if(v==tvBannerText){
			callBrowserForAction();
		}
	}

	public void callBrowserForAction() {
		// A null or empty URL makes taps do nothing, and a failure to start a browser is only
		// logged.
		if(PharmacyServices.phrmacyservies.getServiceImageUrl()!=null && !PharmacyServices.phrmacyservies.getServiceImageUrl().equalsIgnoreCase("")){
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse(PharmacyServices.phrmacyservies.getServiceImageUrl()));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes before the transition is set, so the top-to-bottom animation applies to this
		// screen closing.
		finish();
		UDF.setAnimation_T_B(mActivity);
	}

	private void SDcardTouseResource(){
		// Index 0 holds the normal back drawable and index 1 the pressed one, both used by
		// onTouch.
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive",mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover",mActivity);
		
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v == btnBack){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		// Returning false lets the click still reach onClick after the drawable swap.
		return false;
	}
}
