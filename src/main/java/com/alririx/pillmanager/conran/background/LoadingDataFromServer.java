/*
 * Downloads and unpacks a pharmacy's theme image archive, then applies the unpacked button images
 * to the terms screen and closes. onCreate reads the Pharmacy passed under "myclassobj" and starts
 * DownloadFilesTask. The task skips all work when the theme URL is empty or the saved version
 * already matches; otherwise it downloads the archive, extracts it with progress, deletes the
 * archive and records the version and URL. onPostExecute then calls SDcardTouseResource, which
 * loads drawables by name and sets them on the static buttons of TermsAndConditions.
 */
package com.alririx.pillmanager.conran.background;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.entity.Pharmacy;
import com.alririx.pillmanager.conran.parsers.PharmacyParser;
import com.alririx.pillmanager.conran.settings.TermsAndConditions;
import com.alririx.pillmanager.conran.util.ApplicationPreferences;
import com.alririx.pillmanager.conran.util.DownloadFile;
import com.alririx.pillmanager.conran.util.UDF;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class LoadingDataFromServer extends Activity 
{
	/**
	 * Shared with other classes: index 0 holds the active image and index 1 the hover image, both
	 * filled by SDcardTouseResource.
	 */
	public static Drawable[] backDrawablearr2 =  new Drawable[2];
	public static Drawable[] NextDrawablearr2 =  new Drawable[2];

	TextView tvthemetext;
	ProgressBar progressBar1;
	Pharmacy selectedPharmacy;	
	Context mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadingserver);
		mActivity =this;
		progressBar1 = (ProgressBar)findViewById(R.id.progressBar1) ;
		tvthemetext=(TextView)findViewById(R.id.tvthemetext);
		Intent previousActivityIntent = getIntent();
		selectedPharmacy = (Pharmacy)previousActivityIntent.getSerializableExtra("myclassobj");
		DownloadFilesTask downloadtask=new DownloadFilesTask();
		downloadtask.execute();
	}
	/**
	 * Loads the four drawables by resource name through UDF and shows the active variant on both
	 * buttons; TermsAndConditions.btncancel and btnAccept are used without a null check, so they
	 * must already hold views when the task ends.
	 */
	public void SDcardTouseResource(){
		 NextDrawablearr2[0] = UDF.getDynamicDrawable("iaccept_active",(Activity) mActivity);
		 NextDrawablearr2[1] = UDF.getDynamicDrawable("iaccept_hover",(Activity) mActivity);	
		 backDrawablearr2[0] = UDF.getDynamicDrawable("backactive",(Activity) mActivity);
		 backDrawablearr2[1] = UDF.getDynamicDrawable("backhover",(Activity) mActivity);
		 TermsAndConditions.btncancel.setBackgroundDrawable(backDrawablearr2[0]);
		 TermsAndConditions.btnAccept.setBackgroundDrawable(NextDrawablearr2[0]);
	}

	private class DownloadFilesTask extends AsyncTask<Void, Integer, Long> {
		/**
		 * Prefix of the progress label, read once when onCreate builds the task.
		 */
		String msg=mActivity.getResources().getString(R.string.updating_please_wait);
		@Override
		protected void onPreExecute() {
			PharmacyParser.isIntrupted = false;

		}
		@Override
		protected Long doInBackground(Void... voids) {
			File dbfile;
			String dirPath = UDF.getDataDirectory(mActivity)+"/"+"downloadedfiles";
			if(selectedPharmacy.getthemeurl() != null && !TextUtils.isEmpty(selectedPharmacy.getthemeurl()))
			{
				// check whether files are already downloaded or not or old version exists
				if(ApplicationPreferences.getValue("selected_pharmacyversion",mActivity)==null||
						((ApplicationPreferences.getValue("selected_pharmacyversion",mActivity)!=null)
						&& !ApplicationPreferences.getValue("selected_pharmacyversion",mActivity)
						.equals(selectedPharmacy.getversionnumber()))){
					//create the dir if not exists
					File destinationDir = new File(dirPath);
					if (!destinationDir.exists()){
						destinationDir.mkdirs();
					}
					// The archive always uses this one path, and the outer finally deletes it
					// whether unpacking succeeded or not.
					dbfile = new File(destinationDir.getAbsolutePath() + "/"+"PillImage.zip");
					String zipFile = dbfile.getPath();
					String unzipLocation = new File(destinationDir.getAbsolutePath())+File.separator;

					try {
						int size; 
						int BUFFER_SIZE = 8192;

						File tmp = null;
						boolean tmpCreated = false;
						OutputStream out = null;
						boolean outOpened = false;
						FileInputStream fis1 = null;
						ZipInputStream zis1 = null;

						byte[] buffer = new byte[BUFFER_SIZE];

						// The archive name comes from the "themeimage" preference, defaulting to
						// "mdpi_image.zip", and is fetched from the Android folder under the theme
						// URL.
						String folderzipname=UDF.getPreference(mActivity).getString("themeimage","mdpi_image.zip");
						ApplicationPreferences.getValue("themeimage",LoadingDataFromServer.this);
						
						DownloadFile.download(selectedPharmacy.getthemeurl() + "Android/"+folderzipname, dbfile,destinationDir);
						dirChecker(unzipLocation, "");
						try  {
							ZipFile zis =  new ZipFile(zipFile);
							// The total counts folders too, while cnt counts only files: with 5
							// entries including one folder, the four files report 20, 40, 60 and
							// 80.
							size = zis.size();
							zis.close();
							progressBar1.setMax(100);

							fis1 = new FileInputStream(zipFile);
							zis1 = new ZipInputStream(fis1);
							ZipEntry ze = null;
							int cnt=0;
							while((ze = zis1.getNextEntry()) != null)
							{		 
								// Drops the last four characters of each file entry name, so "pill.png"
								// becomes "pill". Names shorter than four characters throw
								// StringIndexOutOfBoundsException.
								File newFile = entryFile(unzipLocation, ze.isDirectory() ? ze.getName() : ze.getName().substring(0, ze.getName().length()-4));
								if (ze.isDirectory()) {
									dirChecker(unzipLocation, ze.getName());
									continue;
								}
								cnt++;
								int flnm = (int)((float)cnt/size*100);
								publishProgress(flnm);
								// Writing to a temp file first and renaming afterwards keeps a
								// partly copied entry from appearing under its final name; the
								// finally block removes a temp file left by a failure.
								tmp = File.createTempFile("decomp", ".tmp",  new File(unzipLocation));
								tmpCreated = true; 

								out = new BufferedOutputStream(new FileOutputStream(tmp));
								outOpened = true; 

								DownloadFile.copyStream(zis1, out, buffer, BUFFER_SIZE);
								zis1.closeEntry();
								out.close();
								out = null;
								outOpened = false;

								newFile.getParentFile().mkdirs();
								if (!tmp.renameTo(newFile)) {
									throw new IOException("Could not rename " + tmp + " to " + newFile);
								}
								tmp = null; 
								tmpCreated = false; 
							}
							zis1.close(); 
							zis1 = null;

						} catch (IOException ioe) {   
							// Returns before the preferences below are written, so the version is
							// not recorded and the next launch tries again.
							Log.e("LoadingDataFromServer", "Unpacking theme failed", ioe);
							return null;
						}finally {
							if (tmpCreated) {
								try { tmp.delete(); } catch (Exception t) { }
							}
							if (outOpened) {
								try { out.close(); } catch (Exception t) { }
							}
							if (zis1 != null) {
								try { zis1.closeEntry(); } catch (Exception t) { }
							}
							if (fis1 != null) {
								try { fis1.close(); } catch (Exception t) { }
							}

						}
					} finally {
						// we must always delete the zip file. 
						dbfile.delete();
					}
					
					ApplicationPreferences.setValue("selected_pharmacyversion",selectedPharmacy.getversionnumber(),mActivity);
					ApplicationPreferences.setValue("selected_pharmacythemeurl",selectedPharmacy.getthemeurl(),mActivity);
				}
			}

			return null;
		}
		//resolve an archive entry inside the unzip location
		private File entryFile(String unzipLocation, String name) throws IOException
		{
			// Canonical paths resolve ".." and links, so an entry resolving outside unzipLocation
			// fails both tests and throws, ending the unpack through the catch above.
			String basePath = new File(unzipLocation).getCanonicalPath();
			File f = new File(unzipLocation + name);
			String path = f.getCanonicalPath();
			if (!path.equals(basePath) && !path.startsWith(basePath + File.separator)) {
				throw new IOException("Entry outside target directory: " + name);
			}
			return f;
		}
		//create directory
		private void dirChecker(String unzipLocation, String dir) 
		{
			// An empty dir creates the unzip root itself; mkdirs also creates missing parent
			// folders.
			File f = new File(unzipLocation+dir);
			if(!f.isDirectory()) {
				f.mkdirs();
			}
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			progressBar1.setProgress(values[0]);
			tvthemetext.setText(msg+values[0]+" %  ");
		}
		@Override
		protected void onPostExecute(Long aLong) {
			super.onPostExecute(aLong);
			 Log.i("Checkaccept", "Loading data from server");
			 // Runs on the UI thread after the task ends, even when the unpack failed, so the
			 // drawables are loaded from whatever UDF finds at that point.
			 SDcardTouseResource();
			LoadingDataFromServer.this.finish();
		}
	}
		 
	

}
