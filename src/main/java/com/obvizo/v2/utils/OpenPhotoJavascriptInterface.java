/*
 * Links a WebView page to the photo gallery. Page JavaScript calls showDetailGalleryImage with the
 * index and drawn geometry of a clicked image, and OpenPhotoGalleryActivity is started with the
 * image list and position extras. The constructor keeps the activity, the set of image entries and
 * the host fragment, and all three are read later, at click time. The index is shifted on the
 * calling thread for host types whose list starts with a header entry. The intent is then built on
 * the UI thread, with the host fragment's runtime type choosing which extras are sent and how the
 * page's vertical position is measured.
 */
package com.obvizo.v2.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;

import com.obvizo.v2.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.fragments.about.AboutListClassic;
import com.obvizo.v2.fragments.about.AboutListImage;
import com.obvizo.v2.fragments.articles.ArticleDetailBannerFragment;
import com.obvizo.v2.fragments.articles.ArticleDetailClassicFragment;
import com.obvizo.v2.fragments.events.EventDetailFragment;
import com.obvizo.v2.fragments.map.MapsDetailFragment;
import com.obvizo.v2.fragments.sound.SoundPodcastNewDetailFragment;
import com.obvizo.v2.fragments.video.VideoDetailBannerFragment;
import com.obvizo.v2.fragments.video.VideoDetailClassicFragment;

import java.util.ArrayList;
import java.util.Set;

public class OpenPhotoJavascriptInterface {
	
        public static final String TAG = OpenPhotoJavascriptInterface.class.getSimpleName();
        /**
         * This activity starts the gallery, and its runOnUiThread queues the work. It is held
         * strongly for as long as this object lives.
         */
        public Activity mActivity;
        /**
         * Image entries for the gallery. clickedIndex is used as a position in an ArrayList copied
         * from this set, so the set's iteration order must match the order in which the page
         * numbers its images, plus the leading header entry for the shifted host types.
         */
        public Set<String> mList;
        /**
         * Host fragment. Its runtime type selects both the index shift and the branch taken in
         * run(). A null value fails every instanceof check, so it gets no shift and ends in the
         * generic branch.
         */
        public Fragment mFrag;
        
        /**
         * Stores the three references as given. Entries added to the set later are still seen,
         * because the copy is taken only when an image is clicked.
         */
        public OpenPhotoJavascriptInterface(Activity activity, Set<String> list, Fragment frag){
        	mActivity = activity;
        	mList = list;
        	mFrag = frag;
        }
        
        /**
         * Returns the same set the constructor received, not a copy.
         */
        public Set<String> getmList(){
        	return mList;
        }
        
        /**
         * Invoked by page JavaScript on a WebView background thread, not on the UI thread. id is
         * the image's position among the page's images. imgOffsetTop, imageHeight and the two
         * margins describe where the image was drawn and are passed on as extras, although the
         * sound header branch reuses imageMarginLeft as a width. Example: with a
         * MapsDetailFragment host, id 2 yields clickedIndex 3, which is the fourth entry of the
         * copied list; with an ArticleDetailClassicFragment host, id 2 stays 2.
         */
        @JavascriptInterface
        public void showDetailGalleryImage(int id, final int imgOffsetTop, final int imageHeight, final int imageMarginLeft, final int imageMarginRight){
                
        	// For these fragments the gallery list has an extra first entry, so the page index
        	// shifts by one: page image 0 becomes gallery index 1. Index 0 is left for the header,
        	// and isHeader is sent as clickedIndex == 0 for the banner, map and image-list cases. For the
        	// sound fragment the shift applies only when it has an original thumbnail.
        	id = mFrag instanceof ArticleDetailBannerFragment || 
	        		(mFrag instanceof SoundPodcastNewDetailFragment && ((SoundPodcastNewDetailFragment)mFrag).getSound().getOriginalThumbnail() != null) || 
	        		mFrag instanceof MapsDetailFragment ||
	        		mFrag instanceof AboutListImage ? id+1 : id;
        	
        	
        	// id is reassigned above, so it is not effectively final and the anonymous Runnable
        	// below could not capture it; the Runnable reads this final copy instead. For a sound
        	// host with a thumbnail, a clickedIndex of 0 later selects an intent whose offsetTop,
        	// margins and webViewTop are all sent as 0.
        	final int clickedIndex = id;
        	
        	
		// startActivity and the fragment getters must run on the UI thread, so the Runnable is
		// queued there. The list copy and the fragment's scroll values are therefore read when the
		// Runnable runs, not at the moment the page made its call.
		mActivity.runOnUiThread(new Runnable(){
			// The else-if chain tests the fragment type in a fixed order, and only the first match
			// starts the gallery. The offset sent as webViewTop comes from one of three sources.
			// The two article types use getWebViewScrollY. Both video types and AboutListClassic
			// use getScrollY. Event, sound, map and AboutListImage hosts use getWebViewTop plus
			// the section's top margin from Settings, and they also send their scroll view
			// position as "scroll". Event hosts add the web view's left and right padding, and
			// they send no isHeader extra at all.
			@Override
			public void run() {
                //Copy the list into an ArrayList (pass to new intent)
                final ArrayList<String> liste = new ArrayList<String>(mList);
                
                //if caller is details_item and index is 0 (so header image), then set isHeader = true
                
                
                if(mFrag instanceof ArticleDetailBannerFragment)
                
                    mActivity.startActivity(new Intent(mActivity,OpenPhotoGalleryActivity.class).
                            putExtra("clickedIndex", clickedIndex).
                            putExtra("sectionID", ((ArticleDetailBannerFragment)mFrag).getSectionId()).
                            putStringArrayListExtra("itemList",liste).
                            putExtra("offsetTop", imgOffsetTop).
                            putExtra("isHeader", clickedIndex == 0).
                            putExtra("fragClass", ArticleDetailBannerFragment.class.getSimpleName()).
                            putExtra("webViewTop", ((ArticleDetailBannerFragment)mFrag).getWebViewScrollY()).
                            putExtra("imageHeight", imageHeight).
                            putExtra("imageMarginLeft", imageMarginLeft).
                            putExtra("imageMarginRight", imageMarginRight));
                
                else if(mFrag instanceof ArticleDetailClassicFragment)
                	
                	mActivity.startActivity(new Intent(mActivity,OpenPhotoGalleryActivity.class).
                            putExtra("clickedIndex", clickedIndex).
                            putExtra("sectionID", ((ArticleDetailClassicFragment)mFrag).getSectionId()).
                            putStringArrayListExtra("itemList",liste).
                            putExtra("offsetTop", imgOffsetTop).
                            putExtra("isHeader", false).
                            putExtra("fragClass", ArticleDetailClassicFragment.class.getSimpleName()).
                            putExtra("webViewTop", ((ArticleDetailClassicFragment)mFrag).getWebViewScrollY()).
                            putExtra("imageHeight", imageHeight).
                            putExtra("imageMarginLeft", imageMarginLeft).
                            putExtra("imageMarginRight", imageMarginRight));
                
        		else if(mFrag instanceof EventDetailFragment)
        			
        			mActivity.startActivity(new Intent(mActivity,OpenPhotoGalleryActivity.class).
                            putExtra("clickedIndex", clickedIndex).
                            putExtra("sectionID", ((EventDetailFragment)mFrag).getSectionId()).
                            putStringArrayListExtra("itemList",liste).
                            putExtra("offsetTop", imgOffsetTop).
                            putExtra("fragClass", EventDetailFragment.class.getSimpleName()).
                            putExtra("imageMarginLeft", imageMarginLeft).
                            putExtra("webViewTop", ((EventDetailFragment)mFrag).getWebViewTop()+Settings.getGbsettingsSectionsMarginTop(((EventDetailFragment)mFrag).getSectionId(),true)).
                            putExtra("imageHeight", imageHeight).
                            putExtra("scroll", ((EventDetailFragment)mFrag).getScrollViewScrollY()).
                            putExtra("imageMarginRight", imageMarginRight).
                            putExtra("webViewPaddingLeft", ((EventDetailFragment)mFrag).getPaddingLeftOfWebView()).
                            putExtra("webViewPaddingRight", ((EventDetailFragment)mFrag).getPaddingRightOfWebView()));
        		
        		else if(mFrag instanceof SoundPodcastNewDetailFragment){
        				
        				// With a thumbnail, clickedIndex is the page id plus one. So the header branch
        				// below is reached only when the page sends -1 (-1 + 1 = 0). Without a
        				// thumbnail, every id goes to the normal branch.
        				if(((SoundPodcastNewDetailFragment)mFrag).getSound().getOriginalThumbnail() == null || clickedIndex != 0)
        				
        				mActivity.startActivity(new Intent(mActivity,OpenPhotoGalleryActivity.class).
	                            putExtra("clickedIndex", clickedIndex).
	                            putExtra("sectionID", ((SoundPodcastNewDetailFragment)mFrag).getSectionId()).
	                            putStringArrayListExtra("itemList",liste).
	                            putExtra("offsetTop", imgOffsetTop).
	                            putExtra("fragClass", SoundPodcastNewDetailFragment.class.getSimpleName()).
	                            putExtra("imageMarginLeft", imageMarginLeft).
	                            putExtra("webViewTop", ((SoundPodcastNewDetailFragment)mFrag).getWebViewTop()+Settings.getGbsettingsSectionsMarginTop(((SoundPodcastNewDetailFragment)mFrag).getSectionId(),true)).
	                            putExtra("imageHeight", imageHeight).
	                            putExtra("scroll", ((SoundPodcastNewDetailFragment)mFrag).getScrollViewScrollY()).
	                            putExtra("imageMarginRight", imageMarginRight));
        				
        				else
        				
        				//header thumbnail: imageMarginLeft carries the real width of the image
        				mActivity.startActivity(new Intent(mActivity,OpenPhotoGalleryActivity.class).
	                            putExtra("clickedIndex", clickedIndex).
	                            putExtra("sectionID", ((SoundPodcastNewDetailFragment)mFrag).getSectionId()).
	                            putStringArrayListExtra("itemList",liste).
	                            putExtra("offsetTop", 0).
	                            putExtra("fragClass", SoundPodcastNewDetailFragment.class.getSimpleName()).
	                            putExtra("imageMarginLeft", 0).
	                            putExtra("webViewTop", 0).
	                            putExtra("imageHeight", imageHeight).
	                            putExtra("scroll", ((SoundPodcastNewDetailFragment)mFrag).getScrollViewScrollY()).
	                            putExtra("imageMarginRight", 0).
	                            putExtra("isHeader", true).
	                            putExtra("realWidth", imageMarginLeft));
        		}
        			
        		else if(mFrag instanceof VideoDetailBannerFragment)
                    
                    mActivity.startActivity(new Intent(mActivity,OpenPhotoGalleryActivity.class).
                            putExtra("clickedIndex", clickedIndex).
                            putExtra("sectionID", ((VideoDetailBannerFragment)mFrag).getSectionId()).
                            putStringArrayListExtra("itemList",liste).
                            putExtra("offsetTop", imgOffsetTop).
                            putExtra("isHeader", false).
                            putExtra("fragClass", VideoDetailBannerFragment.class.getSimpleName()).
                            putExtra("webViewTop", ((VideoDetailBannerFragment)mFrag).getScrollY()).
                            putExtra("imageHeight", imageHeight).
                            putExtra("imageMarginLeft", imageMarginLeft).
                            putExtra("imageMarginRight", imageMarginRight));
                
        		else if(mFrag instanceof VideoDetailClassicFragment)
                	
                	mActivity.startActivity(new Intent(mActivity,OpenPhotoGalleryActivity.class).
                            putExtra("clickedIndex", clickedIndex).
                            putExtra("sectionID", ((VideoDetailClassicFragment)mFrag).getSectionId()).
                            putStringArrayListExtra("itemList",liste).
                            putExtra("offsetTop", imgOffsetTop).
                            putExtra("isHeader", false).
                            putExtra("fragClass", VideoDetailClassicFragment.class.getSimpleName()).
                            putExtra("webViewTop", ((VideoDetailClassicFragment)mFrag).getScrollY()).
                            putExtra("imageHeight", imageHeight).
                            putExtra("imageMarginLeft", imageMarginLeft).
                            putExtra("imageMarginRight", imageMarginRight));	
        		
        		else if(mFrag instanceof MapsDetailFragment)

                    mActivity.startActivity(new Intent(mActivity,OpenPhotoGalleryActivity.class).
                            putExtra("clickedIndex", clickedIndex).
                            putExtra("sectionID", ((MapsDetailFragment)mFrag).getSectionId()).
                            putStringArrayListExtra("itemList",liste).
                            putExtra("offsetTop", imgOffsetTop).
                            putExtra("fragClass", MapsDetailFragment.class.getSimpleName()).
                            putExtra("imageMarginLeft", imageMarginLeft).
                            putExtra("webViewTop", ((MapsDetailFragment)mFrag).getWebViewTop()+Settings.getGbsettingsSectionsMarginTop(((MapsDetailFragment)mFrag).getSectionId(),true)).
                            putExtra("imageHeight", imageHeight).
                            putExtra("scroll", ((MapsDetailFragment)mFrag).getScrollViewScrollY()).
                            putExtra("imageMarginRight", imageMarginRight).
                            putExtra("isHeader", clickedIndex == 0));
        		
        		else if(mFrag instanceof AboutListClassic)
        			
        			mActivity.startActivity(new Intent(mActivity,OpenPhotoGalleryActivity.class).
                            putExtra("clickedIndex", clickedIndex).
                            putExtra("sectionID", ((AboutListClassic)mFrag).getSectionId()).
                            putStringArrayListExtra("itemList",liste).
                            putExtra("offsetTop", imgOffsetTop).
                            putExtra("isHeader", false).
                            putExtra("fragClass", AboutListClassic.class.getSimpleName()).
                            putExtra("webViewTop", ((AboutListClassic)mFrag).getScrollY()).
                            putExtra("imageHeight", imageHeight).
                            putExtra("imageMarginLeft", imageMarginLeft).
                            putExtra("imageMarginRight", imageMarginRight));
        		
        		else if(mFrag instanceof AboutListImage)

                    mActivity.startActivity(new Intent(mActivity,OpenPhotoGalleryActivity.class).
                            putExtra("clickedIndex", clickedIndex).
                            putExtra("sectionID", ((AboutListImage)mFrag).getSectionId()).
                            putStringArrayListExtra("itemList",liste).
                            putExtra("offsetTop", imgOffsetTop).
                            putExtra("fragClass", AboutListImage.class.getSimpleName()).
                            putExtra("imageMarginLeft", imageMarginLeft).
                            putExtra("webViewTop", ((AboutListImage)mFrag).getWebViewTop()+Settings.getGbsettingsSectionsMarginTop(((AboutListImage)mFrag).getSectionId(),true)).
                            putExtra("imageHeight", imageHeight).
                            putExtra("scroll", ((AboutListImage)mFrag).getScrollViewScrollY()).
                            putExtra("imageMarginRight", imageMarginRight).
                            putExtra("isHeader", clickedIndex == 0));
                
                else{
                        // Reached for any other fragment type and for a null mFrag. Only the
                        // index, the list, the top offset, the height and fragClass "unknown" are
                        // sent, with no sectionID, margins, webViewTop or isHeader. The index here
                        // is the page id unshifted.
                        mActivity.startActivity(new Intent(mActivity,OpenPhotoGalleryActivity.class).
                                putExtra("clickedIndex", clickedIndex).
                                putStringArrayListExtra("itemList",liste).
                                putExtra("offsetTop", imgOffsetTop).
                                putExtra("imageHeight", imageHeight).
                                putExtra("fragClass", "unknown"));
                }
			}
        		});
        }
}
