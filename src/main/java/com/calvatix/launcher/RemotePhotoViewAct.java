/*
 * Shows a photo whose encoded bytes arrive in an intent extra, decoding them into the single
 * ImageView. Both onCreate and onNewIntent go through loadIntent, so a new intent replaces the
 * picture instead of opening another screen, and onDestroy recycles whatever bitmap is still held.
 */
package com.calvatix.launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class RemotePhotoViewAct extends Activity {
	private final String TAG = "RemotePhotoViewAct";
	private ImageView imageView;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_photo_view_act);
		imageView = (ImageView) findViewById(R.id.thumb_imageview);
		loadIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadIntent(intent);
	}
	
	private void	loadIntent(Intent intent){
		// The view is hidden before recycling so it is not drawn with a recycled bitmap; if the
		// new intent has no bytes, the view stays hidden and bitmap stays null.
		if(bitmap != null){
			imageView.setVisibility(View.GONE);
			bitmap.recycle();
			bitmap = null;
		}
		
		byte[] bytes = intent.getByteArrayExtra("com.calvatix.launcher.remote.photo.bytes");
		if(bytes != null){
			Log.d(TAG," length " + bytes.length);
			// If the bytes cannot be decoded, this yields null and the view shows no image.
			bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap != null){
			imageView.setVisibility(View.GONE);
			bitmap.recycle();
			bitmap = null;
		}
	}
	
}
