/*
 * Shows the images of one category as pages in a vertical pager. onCreate reads CatID and Title
 * from the intent and, when online, fetches the full image list. The callback keeps only entries
 * whose imgName matches the CatID and adds, at the same index, a URL to records and a PhotoGetter
 * to photolist. PageAdapter creates one PlaceholderFragment per URL and gives it only its
 * position; the fragment reads its record from the static photolist and uses the static context.
 * Each page can preview its image in a zoomable dialog, download it through DownloadImage, and
 * share its URL as text. These options are hidden when imgLarge is "not download".
 */
package com.lorvenor.hotpictures;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayImageActivity extends Activity {
    /**
     * Static so the static PlaceholderFragment can reach them; each onCreate replaces both lists
     * with new empty ones.
     */
    static ArrayList<String> records;
    static ArrayList<PhotoGetter> photolist;
    private VerticalViewPager1 mPager;
    private PageAdapter mAdapter;
    /**
     * Set in onCreate and used by fragments for inflating, toasts and Picasso; onDestroy clears it
     * only while it still points to this instance.
     */
    static Context context;
    /**
     * Both stay null when the intent lacks the extra; strCatID filters the images and strTitle
     * becomes part of each URL.
     */
    String strTitle;
    String strCatID;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.gallery_main);
            context = this;
            mPager = (VerticalViewPager1) findViewById(R.id.container);
            records = new ArrayList<String>();
            photolist = new ArrayList<PhotoGetter>();
            // The pager gets an adapter over the empty records before the fetch, so it shows no
            // pages until the callback sets a new adapter.
            mAdapter = new PageAdapter(getFragmentManager(), records);
            mPager.setAdapter(mAdapter);
            ConnectionDetector cd = new ConnectionDetector(context);
            Boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent)
            {
                // The extras are read only when a connection is present, because they are needed
                // only for the fetch.
                if (getIntent().getExtras().getString("CatID") != null)
                {
                    strCatID = getIntent().getExtras().getString("CatID");
                }
                if (getIntent().getExtras().getString("Title") != null)
                {
                    strTitle = getIntent().getExtras().getString("Title");
                }
                loadCatageriesDetails();
            } else {
                Toast.makeText(context, "Please Connect Internet..", Toast.LENGTH_LONG).show();
            }
            mAdView = (AdView) findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static context must not keep the closed screen reachable.
        if (context == this)
        {
            context = null;
        }
    }

    private void loadCatageriesDetails()
    {
        try {
            JsonDataCallBacks callback = new JsonDataCallBacks(this) {
                public void receiveData(Object object) {
                    try {
                        String response = (String) object;

                        if (response != null && response.length() != 0) {
                            response = "[" + response + "]";
                            JSONArray jarray = new JSONArray(response);

                            if (jarray.length() != 0) {
                                // Both lists are cleared and filled together, so index j in
                                // records and in photolist refers to the same image.
                                records.clear();
                                photolist.clear();
                                for (int j = 0; j < jarray.length(); j++)
                                {
                                    JSONObject jObj = jarray.getJSONObject(j);
                                    final String dirID=jObj.getString("imgName");
                                    // Matching ignores case; if strCatID is null, equalsIgnoreCase
                                    // returns false and no image is kept.
                                    if (dirID.equalsIgnoreCase(strCatID))
                                    {
                                        final String imagePath = jObj.getString("imgThmb");
                                        // imgLarge is stored in PhotoGetter's third field, which
                                        // the fragment compares with "not download" to decide
                                        // whether to show the options row.
                                        final String isavailable = jObj.getString("imgLarge");
                                        // For example, title "Beach" and imgThmb "a%201.jpg" give
                                        // the base plus "/Actress/Beach/a 1.jpg", since both parts
                                        // are decoded before joining.
                                        String strimgtumburl="http://images.example/ImageDir/Actress/"+ Uri.decode(strTitle)+"/"+Uri.decode(imagePath);
                                        records.add(strimgtumburl);
                                        PhotoGetter record=new PhotoGetter(strTitle,strimgtumburl,isavailable);
                                        photolist.add(record);
                                    }

                                }
                                // A new adapter, rather than a change notice, makes the pager drop
                                // its pages and build them again from the refilled records.
                                mAdapter = new PageAdapter(getFragmentManager(), records);
                                mPager.setAdapter(mAdapter);
                            }
                        }
                        else{
                            // A null or empty response shows the connection toast and leaves the
                            // pager empty.
                            Toast.makeText(context, "Please Connect Internet..", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }};
            String strURL =getResources().getString(R.string.ipaddress)+"/api/Images/all";
            callback.execute(strURL.trim(), null, null);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Pager adapter whose count follows the shared records list; FragmentStatePagerAdapter removes
     * fragments that leave the screen and keeps their saved state.
     */
    private final class PageAdapter extends FragmentStatePagerAdapter {

        ArrayList<String> list=new ArrayList<String>();
        public PageAdapter(FragmentManager fragmentManager, ArrayList<String> urllist) {
            super(fragmentManager);
            list=urllist;
        }
        @Override
        public Fragment getItem(final int position) {
            // The fragment receives only its position. It reads the rest from the static
            // photolist, which must stay aligned with list.
            Bundle bundle = new Bundle();
            bundle.putInt(PlaceholderFragment.EXTRA_POSITION, position);
            Fragment fragment = new PlaceholderFragment();
            fragment.setArguments(bundle);
            return fragment ;
        }

        @Override
        public int getCount() {
            // records has the same length as photolist, so every position has a matching
            // record.
            return list.size();
        }

    }

    /**
     * Public, static and with an empty constructor so the framework can recreate it from its
     * arguments Bundle alone.
     */
    public static class PlaceholderFragment extends Fragment
    {
        /**
         * Bundle key under which getItem stores the page position and onCreateView reads it back.
         */
        private static final String EXTRA_POSITION = "EXTRA_POSITION";

        public PlaceholderFragment() {
        }

        public View onCreateView(final LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState) {
            final int position = getArguments().getInt(EXTRA_POSITION);
            // A page restored with the screen (after rotation) comes before its images
            // reload, so it has no record yet and shows nothing; the reload brings new pages.
            if (position >= photolist.size())
            {
                return null;
            }
            // Inflates through the static context instead of the given inflater, without attaching
            // the view to a parent.
            LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = inflater1.inflate(R.layout.imagedownload, null);

            final ViewHolder holder = new ViewHolder();
            holder.ivImages= (ImageView) convertView.findViewById(R.id.ivImages);
            holder.tvpreview= (TextView) convertView.findViewById(R.id.tvpreview);
            holder.tvdownload= (TextView) convertView.findViewById(R.id.tvdownload);
            holder.tvShare= (TextView) convertView.findViewById(R.id.tvShare);
            holder.llOptions= (LinearLayout) convertView.findViewById(R.id.llOptions);

            PhotoGetter listrecord = photolist.get(position);
            // The check ignores case, so "Not Download" also hides the preview, download and share
            // row.
            if (listrecord.getStrcatid().equalsIgnoreCase("not download"))
            {
                holder.llOptions.setVisibility(View.GONE);
            }
            else {
                holder.llOptions.setVisibility(View.VISIBLE);
            }

            String strimagepath = listrecord.getStrimgurl();
            // Picasso shows the stub drawable until the image at this URL has loaded.
            Picasso.with(context).load(strimagepath).placeholder(R.drawable.stub).into(holder.ivImages);

            holder.tvpreview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try
                    {

                        // The record is looked up at click time, so it reflects whatever
                        // photolist holds then.
                        PhotoGetter record = photolist.get(position);

                        showimagedownloadpopup(record.getStrimgurl());

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
            // The connection is checked at click time; DownloadImage gets the hosting activity and
            // the record's URL.
            holder.tvdownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ConnectionDetector cd = new ConnectionDetector( context);
                    Boolean isInternetPresent = cd.isConnectingToInternet();

                    if (isInternetPresent)
                    {
                        PhotoGetter record = photolist.get(position);

                        new DownloadImage(getActivity()).execute(record.getStrimgurl());

                    }
                    else
                    {

                        Toast.makeText(context, "Please Connect Internet..", Toast.LENGTH_LONG).show();

                    }

                }
            });

            // Shares the image URL as plain text through the system chooser, not the image file.
            holder.tvShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent();
                    intent2.setAction(Intent.ACTION_SEND);
                    intent2.setType("text/plain");
                    intent2.putExtra(Intent.EXTRA_TEXT, photolist.get(position).getStrimgurl());
                    startActivity(Intent.createChooser(intent2, "Share via"));
                }
            });

            return convertView;
        }


        /**
         * Opens a dialog in the CustomAlertDialog style in which Glide loads the URL into a
         * GestureImageView, so the user can zoom and pan the image. Any failure is printed and no
         * dialog appears.
         */
        private void showimagedownloadpopup(String strimgurl) {

            try {
                final Dialog dialog = new Dialog(context,R.style.CustomAlertDialog);
                dialog.setContentView(R.layout.imagepreview);
                final GestureImageView GvImages = (GestureImageView)dialog.findViewById(R.id.ivshowimage);
                Glide.with(getActivity()).
                      load(strimgurl).
                      into(GvImages);
                dialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


        }
    }

    /**
     * Holds the views of one page; each onCreateView creates a new holder, so it is not reused
     * across pages.
     */
    private static class ViewHolder {
        ImageView ivImages;
        TextView tvpreview,tvdownload,tvShare;
        LinearLayout llOptions;
    }
}
