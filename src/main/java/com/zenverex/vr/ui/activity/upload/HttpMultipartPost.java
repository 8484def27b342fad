/*
 * Uploads files and text fields as one multipart POST in an AsyncTask while a horizontal progress
 * dialog shows the percentage sent. onPreExecute shows the dialog. doInBackground builds a
 * CustomMultipartEntity, stores its length in totalSize and sends it, turning byte counts into
 * percentages that onProgressUpdate writes to the dialog. onPostExecute reads the JSON status from
 * the reply, shows a toast or calls the UploadListener, then dismisses the dialog. isUploadAvatar
 * picks the endpoint, the action part and which outcomes are reported.
 */
package com.zenverex.vr.ui.activity.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.vr.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
	private ProgressDialog pd;
	/**
	 * Marked volatile because doInBackground assigns it on the worker thread while the dialog's
	 * cancel button reads it on the UI thread.
	 */
	volatile HttpClient httpClient;
	private HttpPost httpPost;
	long totalSize;
	private Context context;
	private boolean isUploadAvatar;
	private HashMap<String, String> uploadFiles,uploadParams;
	private UploadListener uploadListener;
	public interface UploadListener{
		void onComplete();
	}

	public HttpMultipartPost(Context context, HashMap<String, String> files,
							 boolean isUploadAvatar, UploadListener uploadListener) {

		this.context = context;
		this.uploadFiles = files;
		this.isUploadAvatar = isUploadAvatar;
		this.uploadListener = uploadListener;
	}

	public HttpMultipartPost(Context context, HashMap<String, String> files,
							 boolean isUploadAvatar, HashMap<String, String> params, UploadListener uploadListener) {

		this(context, files, isUploadAvatar, uploadListener);
		this.uploadParams = params;
	}

	@Override
	protected void onPreExecute() {
		// set the progress dialog
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		if (isUploadAvatar) {
			pd.setMessage(context.getString(R.string.avatar_isuploading));
		} else {
			pd.setMessage(context.getString(R.string.game_isuploading));
		}

		// Back presses and outside touches cannot close the dialog. The only way out is the cancel
		// button, which stops the transfer rather than cancelling the task.
		pd.setCancelable(false);
		pd.setButton(context.getResources().getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Shutting down the connection manager makes the running execute throw.
						// doInBackground catches that, the result stays null, and onPostExecute
						// shows the generic upload error.
						HttpClient client = httpClient;
						if (client != null) {
							client.getConnectionManager().shutdown();
						}
					}
				});
		pd.show();

	}

	@Override
	protected String doInBackground(String... urls) {

		HttpResponse response = null;
		String responseString = null;
		 httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "demoappstore");
		BasicHttpContext localContext = new BasicHttpContext();
		if (isUploadAvatar) {
			httpPost = new HttpPost("http://client.upload-service.example/clientapi/");
		} else {
			httpPost = new HttpPost("http://update.upload-service.example/index.php?a=upload");
		}


		try {
			CustomMultipartEntity entity = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {

							// Runs on the writing thread; publishProgress hands the value to the
							// UI thread. For example, 250,000 of 1,000,000 bytes gives 0.25 × 100
							// = 25, and the float cast keeps the division from truncating to 0.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
			if (isUploadAvatar) {
				entity.addPart("action", new StringBody("modifyavatar"));
			} else{
				entity.addPart("action", new StringBody("upload"));
				// Extra text fields are added only for the non-avatar upload, encoded as UTF-8.
				for(Map.Entry<String, String> sp : uploadParams.entrySet()){
					entity.addPart(sp.getKey(),new StringBody(sp.getValue(), Charset.forName("UTF-8")));
				}
			}
			for (Map.Entry<String, String> sp : uploadFiles.entrySet()) {

				// The MIME type comes from the path's suffix, matching only all-lowercase or
				// all-uppercase forms. A suffix such as ".Png" falls through to a FileBody with no
				// type given.
				if(sp.getValue().endsWith(".jpg") || sp.getValue().endsWith(".JPG") || sp.getValue().endsWith(".jpeg") || sp.getValue().endsWith(".JPEG")){
					entity.addPart(sp.getKey(), new FileBody(new File(sp.getValue()),"image/jpeg"));
				}else if(sp.getValue().endsWith(".gif") || sp.getValue().endsWith(".GIF")){
					entity.addPart(sp.getKey(), new FileBody(new File(sp.getValue()),"image/gif"));
				}else if(sp.getValue().endsWith(".png") || sp.getValue().endsWith(".PNG")){
					entity.addPart(sp.getKey(), new FileBody(new File(sp.getValue()),"image/png"));
				}else{
					entity.addPart(sp.getKey(), new FileBody(new File(sp.getValue())));
				}

			}

			// Must be read after every part is added and before execute starts writing, since each
			// progress callback divides by this value.
			totalSize = entity.getContentLength();
			httpPost.setEntity(entity);

			// Making server call
			response = httpClient.execute(httpPost, localContext);
			HttpEntity r_entity = response.getEntity();

			responseString = EntityUtils.toString(r_entity);
		} catch (Exception e) {
			// something went wrong

			e.printStackTrace();
		} finally {
			// Runs after success or failure so connections are released; any exception above
			// leaves responseString null.
			httpClient.getConnectionManager().shutdown();
		}

		return responseString;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress((progress[0]));
	}

	@Override
	protected void onPostExecute(String result) {

		DebugLog.log("isUploadAvatar", result);
		DebugLog.log("isUploadAvatar", "over   onPostExecute");
		if (!TextUtils.isEmpty(result)) {
			try {

				JSONObject json = new JSONObject(result);
				DebugLog.log("isUploadAvatar", json.getString("status"));
				// If the "status" key is missing, getString throws JSONException and the generic
				// error toast is shown.
				if ("1".equals(json.getString("status"))) {
					if (!isUploadAvatar) {
						DownloadPathPreferences.showToast(context, R.string.upload_upload_success);
						uploadListener.onComplete();
					} else {
						// After a successful avatar change, the disk-cached file for the returned
						// avatar URI is deleted so the next display loads that URI again.
						File imageFile = ImageLoader.getInstance().getDiscCache().get(json.getString("avatar"));
						if(imageFile != null && imageFile.exists()){
							imageFile.delete();
						}
						uploadListener.onComplete();


					}

				} else if ("-1".equals(json.getString("status"))) {
					// The negative codes raise toasts only for the non-avatar upload. An avatar
					// failure, or any unlisted status, only closes the dialog.
					if (!isUploadAvatar) {
						DebugLog.log("isUploadAvatar", "over status==-1");
						DownloadPathPreferences.showToast(context, R.string.upload_upload_data_error);
					}
				} else if ("-2".equals(json.getString("status"))) {
					if (!isUploadAvatar) {
						DebugLog.log("isUploadAvatar", "over status==-2");
						DownloadPathPreferences.showToast(context, R.string.upload_upload_file_more_size);
					}
				} else if ("-8".equals(json.getString("status"))) {
					if (!isUploadAvatar) {
						DebugLog.log("isUploadAvatar", "over status==-8");
						DownloadPathPreferences.showToast(context, R.string.upload_upload_clientparam_error);
					}
				} else if ("-9".equals(json.getString("status"))) {
					if (!isUploadAvatar) {
						DebugLog.log("isUploadAvatar", "over status==-9");
						DownloadPathPreferences.showToast(context, R.string.upload_upload_user_auth_error);
					}
				}
			} catch (JSONException e) {
				DownloadPathPreferences.showToast(context, R.string.upload_upload_error);
				e.printStackTrace();
			}

		} else {
			DownloadPathPreferences.showToast(context, R.string.upload_upload_error);
		}
		if (pd != null)
			pd.dismiss();

	}

}
