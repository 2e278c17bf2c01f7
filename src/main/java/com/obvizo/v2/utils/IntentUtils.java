/*
 * Static helpers that turn a URL, mail fields, a phone number or shared text into Android intents
 * and start them. doActionView, sendMail and callNumber first ask canResolveIntent whether any
 * activity matches, and start nothing when none does; of these, only callNumber then shows a
 * toast. startCustomBrowser and openInternalBrowser both open CustomBrowserActivity with the same
 * "sectionId" and "url" extras and the same slide-in animation; the second reaches its activity
 * through a weak reference.
 */
package com.obvizo.v2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.obvizo.v2.activities.CustomBrowserActivity;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.stats.StatsManager;
import com.obvizo.yovanmma.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class IntentUtils {
	
	@SuppressWarnings("unused")
	public static void doActionView(Context context, String url) {
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData(Uri.parse(url));
		
		if (canResolveIntent(context, browserIntent)) {
			context.startActivity(browserIntent);
        }
		//ne pas prevenir l'utilisateur, ceci serait superflu
	}
	
	@SuppressWarnings("unused")
	public static void sendMail(Context context, String subject, String text, String address) {
		
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		// EXTRA_EMAIL takes a String array of recipients, so the single address is wrapped in a
		// one-element array.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address });
		if (canResolveIntent(context, emailIntent)) {
			context.startActivity(emailIntent);
        }
		//ne pas prevenir l'utilisateur, ceci serait superflu
	}
	
	@SuppressWarnings("unused")
	public static void callNumber(Context context, String number) {
		// The scheme is added only when it is missing: "0123" becomes "tel:0123", while "tel:0123"
		// is kept as it is, so the prefix never doubles.
		if(!(number.startsWith("tel:")))
			number = "tel:" + number;
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
		
		 if (canResolveIntent(context, callIntent)) {
			 context.startActivity(callIntent);
	        } else {
	        	Toast.makeText(context, "Call impossible", Toast.LENGTH_SHORT).show();
	        }
	}
	
	public static void startCustomBrowser(Activity activity, String url, String sectionId){
			Intent intent = new Intent(activity, CustomBrowserActivity.class);
			intent.putExtra("sectionId", sectionId);
			intent.putExtra("url", url);
			activity.startActivity(intent);
			// Called right after startActivity so the new activity slides in from the bottom; 0
			// means the current activity plays no exit animation.
			activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
	}
	
	public static boolean canResolveIntent(Context context, Intent intent) {
        // Flags 0 applies no extra filtering. A null or empty result list gives false, and one or
        // more matching activities give true.
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }
	
	public static void startGetPhotoChooser(Activity context, int requestCode){
		 Intent i = new Intent();
		    i.setAction(Intent.ACTION_GET_CONTENT);
		    String title = Languages.getPluginChoosePicture();
		    i.setType("image/*");
		    
		    Intent chooser = Intent.createChooser(i, title); 
		    // The picked image comes back to this activity's onActivityResult with the same
		    // requestCode.
		    context.startActivityForResult(chooser, requestCode);
	}
	
	
	/**
	 * Sharing of a specified url 
	 * @param {Activity} Activity context used to start the sharing intent
	 * @param {String} title specific title of the url to share
	 * @param {String} url url to share
	 * @param {String} itemId id of the item that was shared
	 * @param {String} sectionId id of the section of the item*/
    public static void share(Activity activity, String title, String url, String itemId, String sectionId){
    	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain"); 
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, title+" : "+url);
		activity.startActivity(Intent.createChooser(sharingIntent, "Share with : ")); //TODO Languages
		// The chooser opens whatever the id is. Only a non-empty itemId is reported to
		// StatsManager, and this happens after the chooser has been started.
		if(itemId.length() != 0){
			StatsManager.getInstance().trackItemShared(itemId, sectionId, title);
		}
    }
    
    public static void openInternalBrowser(String sectionId, String url, WeakReference<Activity> activityRef){
    	String SECTION_ID_BUNDLE = "sectionId";
		// When the activity has already been collected, no intent is built and nothing opens.
		if(activityRef.get() != null){

			Intent intent = new Intent(activityRef.get(), CustomBrowserActivity.class);
			intent.putExtra(SECTION_ID_BUNDLE, sectionId);
			intent.putExtra("url", url);
			activityRef.get().startActivity(intent);
			activityRef.get().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
		}
	}
}
