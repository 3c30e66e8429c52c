/*
 * Shows a grid of categories fetched as JSON from a server, and opens the image screen for the
 * category tapped. onCreate sets up the shared image loader and the grid. When the write-storage
 * permission is held, or the device is below Android M, and a connection is present, it calls
 * loadCatageriesDetails. Otherwise it asks for the permission, and onRequestPermissionsResult
 * makes the same call after a grant. The fetch callback turns each category into a PhotoGetter in
 * photolist and resets the grid adapter, whose rows are drawn by imageloader with options. A tap
 * passes the row's title and category ID to DisplayImageActivity.
 */
package com.lorvenor.hotpictures;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatageriesActivity extends AppCompatActivity{
	Context context;
	GridView gvimages;
	ArrayList<PhotoGetter>photolist;
	ImageLoader imageloader;
	DisplayImageOptions options;
	ImageAdapter  adapter;
	Typeface font1;
	Animation slideright;
	private AdView mAdView;
	/**
	 * Request code 23, passed to requestPermissions and matched again in
	 * onRequestPermissionsResult to recognise the answer to this request.
	 */
	private int STORAGE_PERMISSION_CODE = 23;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{

			setContentView(R.layout.main);
			context=this;

			gvimages=(GridView) findViewById(R.id.gvimages);

			photolist=new ArrayList<PhotoGetter>();
			imageloader = ImageLoader.getInstance();
			// The singleton loader is initialised with a default configuration here; this must run
			// before getView calls displayImage.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
			imageloader.init(config);
			// Rows show the stub drawable while loading, and images are cached in memory and on
			// disk; a corner radius of 0 leaves corners square.
			options=new DisplayImageOptions.Builder().showStubImage(R.drawable.stub).cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(0)).build();
			// Loading starts at once only when the permission is already held and a connection is
			// present; without a connection only a toast is shown.
			if (isReadStorageAllowed()) {
				ConnectionDetector cd1 = new ConnectionDetector(context);
				Boolean isInternetPresent = cd1.isConnectingToInternet();
				if (isInternetPresent) {
					loadCatageriesDetails();
				} else {
					Toast.makeText(context, "Please Connect Internet..", Toast.LENGTH_LONG).show();
				}

			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestStoragePermission();
			} else {
				ConnectionDetector cd1 = new ConnectionDetector(context);
				Boolean isInternetPresent = cd1.isConnectingToInternet();
				if (isInternetPresent) {
					loadCatageriesDetails();
				} else {
					Toast.makeText(context, "Please Connect Internet..", Toast.LENGTH_LONG).show();
				}
			}
			// The adapter wraps photolist itself, not a copy, so rows added later show up
			// once receiveData sets a new adapter.
			adapter= new ImageAdapter(context, R.layout.rowitems,photolist);
			gvimages.setAdapter(adapter);

			gvimages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// position indexes photolist, the same list the grid adapter shows.
					PhotoGetter record =photolist.get(position);
					Intent display = new Intent(CatageriesActivity.this, DisplayImageActivity.class);
					display.putExtra("Title",record.getStrtitle());
					display.putExtra("CatID",record.getStrcatid());
					startActivity(display);

				}
			});

			// The banner ad loads after the grid is set up, and only if no earlier step threw.
			mAdView = (AdView) findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder().build();

			mAdView.loadAd(adRequest);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
	}
	/**
	 * Returns true only when WRITE_EXTERNAL_STORAGE is granted to this app.
	 */
	private boolean isReadStorageAllowed() {
		int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		//If permission is granted returning true
		if (result == PackageManager.PERMISSION_GRANTED)
			return true;

		//If permission is not granted returning false
		return false;
	}
	//Requesting permission
	private void requestStoragePermission() {

		// The rationale branch is empty, so the permission is requested the same way whether or
		// not it was denied before.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			//If the user has denied the permission previously your code will come to this block
			//Here you can explain why you need this permission
		}

		//And finally ask for the permission
		ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
	}

	//This method will be called when the user will tap on allow or deny
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		//Checking the request code of our request
		if (requestCode == STORAGE_PERMISSION_CODE) {

			//If permission is granted
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				ConnectionDetector cd1 = new ConnectionDetector( context);
				Boolean isInternetPresent1 = cd1.isConnectingToInternet();
				if (isInternetPresent1)
				{
					loadCatageriesDetails();
				}
				else {
					Toast.makeText(context, "Please Connect Internet..", Toast.LENGTH_LONG).show();
				}
			} else {
				//Displaying another toast if permission is not granted
				Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Builds a callback that parses the category list, then sends it the URL made of the ipaddress
	 * string resource plus "/api/Categories/all", trimmed; receiveData expects the response as a
	 * String.
	 */
	private void loadCatageriesDetails() {

		try {
			JsonDataCallBacks callback = new JsonDataCallBacks(this) {
				public void receiveData(Object object) {
					try{
						String response = (String) object;

						if (response != null && response.length() != 0)
						{
							// Brackets let one object, or several objects separated by commas,
							// parse as a JSONArray; for example {"catID":"3","catName":"Beach"}
							// becomes a one-element array.
							response = "[" + response + "]";
							JSONArray jarray = new JSONArray(response);

							if (jarray.length() != 0)
							{

								// Each element must have catID and catName; getString throws if
								// either is absent, the catch below stops the loop, and rows added
								// before that stay in photolist.
								for (int j = 0; j < jarray.length(); j++)
								{
									JSONObject jObj = jarray.getJSONObject(j);
									String catID=jObj.getString("catID");
									String strtitle = jObj.getString("catName");
									// catName carries two values joined by "&&". For example,
									// "Beach&&/b/1.jpg" gives title "Beach" and image path
									// "/b/1.jpg". A name without "&&" gives no image path.
									String [] splitvalue= strtitle.split("&&");
									// split never returns null, but it can return an empty array:
									// a catName of exactly "&&" splits to length 0 because
									// trailing empty strings are dropped, so that category is
									// skipped.
									if (splitvalue!=null && splitvalue.length!=0)
									{
										String title=splitvalue[0];
										String imagePath=splitvalue.length>1 ? splitvalue[1] : "";
										// Uri.decode turns escapes such as %20 into their
										// characters, and the result is appended to the fixed
										// base; an empty path yields the bare base URL.
										String strimgtumburl="http://images.example/ImageDir"+Uri.decode(imagePath);
										PhotoGetter record=new PhotoGetter(title,strimgtumburl,catID);
										photolist.add(record);
									}
								}
								// A new adapter over the same list makes the grid rebuild with
								// every row, including those just added.
								adapter= new ImageAdapter(context, R.layout.rowitems,photolist);
								gvimages.deferNotifyDataSetChanged();
								gvimages.setAdapter(adapter);

							}
						}


						else {
							// A null or empty response shows the connection toast and leaves the
							// grid unchanged.
							Toast.makeText(context, "Please Connect Internet..", Toast.LENGTH_SHORT).show();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}};
			String strURL =getResources().getString(R.string.ipaddress)+"/api/Categories/all";
			callback.execute(strURL.trim(), null, null);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Grid adapter over photolist that fills each row with the category title and its thumbnail,
	 * loaded by the outer imageloader with the outer options.
	 */
	class ImageAdapter extends ArrayAdapter<PhotoGetter>
	{
		Context mContext;
		LayoutInflater mInflater;
		ArrayList<PhotoGetter> mList=new ArrayList<PhotoGetter>();

		/**
		 * The superclass gets the same list, so ArrayAdapter and mList both read the rows from
		 * photolist.
		 */
		public ImageAdapter(Context context, int rowitems, ArrayList<PhotoGetter> imageList) {
			super(context, rowitems, imageList);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mList=imageList;
		}
		/**
		 * mList is the same list object passed to the constructor, so the count follows
		 * photolist.
		 */
		public int getCount() {
			return mList.size();
		}

		/**
		 * Inflates rowitems only when no recycled view is given, and keeps the found views in a
		 * ViewHolder tag. A recycled row reuses its holder, and the loader is handed the same
		 * ImageView with the new URL.
		 */
		public View getView(final int position, View convertView,ViewGroup parent)
		{
			final ViewHolder holder ;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.rowitems, null);
				holder=new ViewHolder();
				holder.ivimage=(ImageView) convertView.findViewById(R.id.imageView1);
				holder.tvTitle=(TextView)convertView .findViewById(R.id.tvTitle);
				convertView.setTag(holder);
			} else
				holder=(ViewHolder) convertView.getTag();
			PhotoGetter record =mList.get(position);
			String strimagepath=record.getStrimgurl();
			imageloader.displayImage(strimagepath, holder.ivimage, options);
			holder.tvTitle.setText(record.getStrtitle());
			return convertView;
		}
	}
	/**
	 * Caches the two views of one grid row, so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		ImageView ivimage ;
		TextView tvTitle;
	}
}
