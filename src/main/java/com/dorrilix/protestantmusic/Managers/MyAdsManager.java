/*
 * Fetches one random ad for an ad unit from a remote HTTP API, turns the JSON reply into a MyAds
 * object, and reports ad clicks to the same server. getAds hands a GET URL to RequestServices, and
 * its callback parses the "result" object and then calls either onAdLoaded or onFailed on the
 * caller's listener. logAdClick sends a GET whose reply is only logged.
 */
package com.dorrilix.protestantmusic.Managers;

import android.util.Pair;

import android.content.Context;
import android.util.Log;

import com.dorrilix.protestantmusic.Models.Gallery;
import com.dorrilix.protestantmusic.Models.MyAds;
import com.dorrilix.protestantmusic.Resource.PrefManager;
import com.dorrilix.protestantmusic.Services.RequestCallBack;
import com.dorrilix.protestantmusic.Services.RequestServices;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyAdsManager {

    private PrefManager prefManager;
    private Context context;

    public MyAdsManager(Context context){
        this.context = context;
        prefManager = new PrefManager(this.context);
    }

    /**
     * Get an Ads object
     * @param listener receives the loaded ad or the failure
     * @param apiID ad unit id
     */
    public void getAds(final MyAds.MyAdsListener listener,String apiID){
        // If building or sending the request throws, the exception is caught by the outer block
        // and the listener is not called.
        try{

            // The list is empty because the ad unit id travels in the query string, not as a
            // separate parameter.
            ArrayList<Pair<String,String>> params = new ArrayList<>();

            // apiID is appended without encoding, so it has to be URL-safe already.
            String url = "http://api.adserver.example/api/ad/random?ad_unit_id="+apiID;


            Log.i("MyAdsTest","Sending api = " + url);

            //Sending request to server and listening response
            RequestServices requestServices = new RequestServices(params,url);
            requestServices.sendGetRequest(new RequestCallBack() {
                @Override
                public void failedCallback(String error) {
                    Log.i("MyAdsTest:", "Error  " + error);
                    // Transport failures reach the listener with the error text from
                    // RequestServices.
                    listener.onFailed(error);
                }

                @Override
                public void successCallback(String response) {
                    //success
                    Log.i("MyAdsTest",response);

                    try {

                        MyAds ads = new MyAds();
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing or null "result" means there is no ad, and it is reported as
                        // "No Data From Server".
                        if(!jsonObject.isNull("result")){

                            JSONObject jsonObject1 = jsonObject.getJSONObject("result");

                            // id is required: a missing or non-numeric id throws and ends in
                            // onFailed, while 42 becomes the string "42". The optional fields
                            // below stay unset when they are absent or null.
                            ads.setId(""+jsonObject1.getInt("id"));
                            if(!jsonObject1.isNull("title")) ads.setTitle(jsonObject1.getString("title"));
                            if(!jsonObject1.isNull("description")) ads.setDescription(jsonObject1.getString("description"));
                            if(!jsonObject1.isNull("link_url")) ads.setLink_url(jsonObject1.getString("link_url"));
                            if(!jsonObject1.isNull("open_type")) ads.setType(jsonObject1.getString("open_type"));
                            if(!jsonObject1.isNull("status")) ads.setStatus(jsonObject1.getString("status"));
                            if(!jsonObject1.isNull("priority")) ads.setPriority(jsonObject1.getString("priority"));


                            // The gallery is parsed only when gallery_id is present and non-empty
                            // and the gallery object is non-null; otherwise the ad is delivered
                            // without one.
                            String galId = jsonObject1.isNull("gallery_id")?"":jsonObject1.getString("gallery_id");
                            if(!galId.equals("")){

                                //Gallery
                                if(!jsonObject1.isNull("gallery")) {
                                    JSONObject jGallery = jsonObject1.getJSONObject("gallery");

                                    Gallery gallery = new Gallery();

                                    int galIdT = jGallery.getInt("id");

                                    // Both paths are prefixed with the API host, so
                                    // "/uploads/a.jpg" becomes the host followed by that path.
                                    String imageURL = "http://api.adserver.example"+jGallery.getString("img_url");
                                    String thumbURL
                                            = "http://api.adserver.example"+jGallery.getString("thumbnail_url");


                                    gallery.setId(galIdT);
                                    gallery.setImg_url(imageURL);
                                    gallery.setThumbnail_url(thumbURL);

                                    ads.setGallery(gallery);
                                }
                            }


                            // This is reached only after every parse step has succeeded. An
                            // exception thrown inside onAdLoaded is also caught below and reported
                            // through onFailed.
                            listener.onAdLoaded(ads);


                        }else{
                            listener.onFailed("No Data From Server");
                        }


                    }catch (Exception ex){
                        // JSON errors such as a missing key or a wrong type reach the listener as
                        // their message text.
                        Log.i("Error:",ex.getMessage());
                        listener.onFailed(ex.getMessage());


                    }



                }
            });



        }catch (Exception ex){

        }

    }


    /**
     * Log an ad click
     * @param adId ad id
     * @param apiUnitID ad unit id
     */
    public void logAdClick(String adId,String apiUnitID){

        try{

            ArrayList<Pair<String,String>> params = new ArrayList<>();

            // Both ids go into the query string without encoding.
            String url = "http://api.adserver.example/api/ad/click?ad_unit_id="+apiUnitID+"&ad_id="+adId;


            //Sending request to server and listening response
            RequestServices requestServices = new RequestServices(params,url);
            requestServices.sendGetRequest(new RequestCallBack() {
                @Override
                public void failedCallback(String error) {
                    // Click logging is fire-and-forget: failures are only logged and the caller is
                    // never told.
                    Log.i("MyAdsTest:", "Error  " + error);

                }

                @Override
                public void successCallback(String response) {
                    //success
                    Log.i("MyAdsClick:",response);
                }
            });



        }catch (Exception ex){

        }

    }

}
