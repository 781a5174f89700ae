package com.welrotro.techwp;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity for displaying the photo index for a specific gallery. Items are displayed in a recycler view
 * either linear or grid based on the layout type.
 *
 * Additionally:
 * - items can be clicked to open the content activity
 * - wallpaper setting
 * - share photo
 *
 */
public class Gallery223200 extends AndromoActivity implements ItemClickListener {

	
    /**
     * Is it possible for the user to set the wallpaper for the gallery items.
     */
    private static boolean wallpaperEnabled;
    
    static {
		// Read once when the class loads, so the value is shared by every instance and by the
		// static PhotoViewHolder.
		wallpaperEnabled = !AppConfig.isWallpaperDisabled();
	}

    /**
     * Is it possible for the user to share individual photos.
     */
    private static boolean shareEnabled = true;
    
    private static AndromoActivity.ParentNavigator navigator = new AndromoActivity.ParentNavigator();
    int windowColor = -1;

    private int pendingIndex = -1;
    
    /**
     * Flag for whether we expect the wallpaper to have been set or not
     */
    private boolean wallpaperPending = false;
    
    /**
     * Receiver for wallpaper changed intents. When this receiver is triggered the wallpaperPending
     * flag is checked if we sent the intent then the user is notified, if the event was triggered
     * by another app then the user will not be alerted
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    // Recycler view variables
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    
    /** The thumbnail size in grid view mode */
    private int columnWidth = 0;
    
    /** The number of columns in grid view mode */
    private int columnCount = 0;
    
    /** The layout type: 0 for a linear list, 1 for a grid */
	private int layoutType = 1;
	
	/**
	 * The position of the item to set as the wallpaper
	 */
	private int selectedPosition;
	
	/**
	 * Code used when the permission is requested again from the rationale dialog
	 */
	int permissionRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Register the wallpaper change notification to get confirmation the wallpaper is set
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered for the whole lifetime of the activity. It must stay paired
        // with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, filter);
        
        // -1 marks the colour as not yet resolved, so the helper is asked only once per instance.
        if(windowColor == -1) {
        	windowColor = WindowColorHelper.getWindowColor(this);
        }
        
        // Set the activity title
        this.setToolbarTitle(R.string.Gallery223200_activity_title);

        // Setup the recycler view for the photo index
        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
        	
        	// Find the number of columns to display
        	// If the number of columns is < minimum that will fit, add a column
    		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    		Display display = wm.getDefaultDisplay();

    		// Calculate thumb size as the minimum of the screen height or width / 3
    		columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
    		columnCount = display.getWidth() / columnWidth;
    		if(columnCount < (display.getWidth() / (double) columnWidth)) {
    			columnCount++;
    		}
    		columnWidth = display.getWidth() / columnCount;

            // The item count comes from a fixed resource array, so the list size never changes
            // while the activity is shown.
            recyclerView.setHasFixedSize(true);
            
            // layoutType 1 gives a grid of columnCount columns. Any other value falls back to a
            // linear list.
            switch(layoutType) {
            	case 1:
            		layoutManager = new GridLayoutManager(this, columnCount);
            		break;
            	case 0:
            		layoutManager = new LinearLayoutManager(this);
            		break;
            	default:
            		layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, columnWidth, this);
            if(layoutType == 1) {
            	// Spacing applies only to the grid layout. The linear layout gets no decoration.
            	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4));
            }
            recyclerView.setAdapter(adapter);
        }
    	
        // Initialize the advert
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, contentAdLayout);
		
	}
    
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	
    	switch(requestCode) {
	    	// Code 2 matches both the direct request and permissionRequestCode used by the
	    	// rationale dialog. The wallpaper is set only if the first result is granted; an empty
	    	// result (cancelled request) does nothing.
	    	case 2:
	    		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	    			setWallpaper(selectedPosition);
	    		}
	    	break;
	    	default:
	    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    	break;
    	}

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Stop listening for wallpaper changes
        unregisterReceiver(wallpaperReceiver);
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	// The item id is the adapter position and the group id is the action, both set in
    	// PhotoViewHolder.onCreateContextMenu: group 1 is wallpaper, 2 is save (no action), 3 is
    	// share. An id of -1 (RecyclerView.NO_POSITION) is passed on to the superclass.
    	int index = item.getItemId();
    	if(index != RecyclerView.NO_POSITION) {
	    	switch(item.getGroupId()) {
		    	case 1:
		    		// Wallpaper
		    		if(wallpaperEnabled) {
		    			permissionRequestCode = 2;
		    			// The position is stored before the permission is requested, because the
		    			// request is answered later in onRequestPermissionsResult, which only has
		    			// the request code.
		    			selectedPosition = index;
		    			
		    			boolean hasPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		    			
		    			if(!hasPermission) {
		    				if(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		    					// Show an explanation to the user *asynchronously* -- don't block
		    		            // this thread waiting for the user's response! After the user
		    		            // sees the explanation, try again to request the permission.

		    					String messageText = getString(R.string.file_save_permission_request);
		    			    	// One listener serves both buttons. Only the positive button
		    			    	// re-requests the permission, so Cancel simply dismisses the
		    			    	// dialog.
		    			    	DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		    			    		public void onClick(DialogInterface dialog, int which) {
		    			    			if (which == DialogInterface.BUTTON_POSITIVE) {
		    		    		            ActivityCompat.requestPermissions(Gallery223200.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
		    			    			}
		    			    		}
		    			    	};
		    			    	
		    			    	// Create the dialog and show it
		    			    	new AlertDialog.Builder(this)
		    			    		.setMessage(messageText)
		    			    		.setPositiveButton(android.R.string.ok, onClickListener)
		    			    		.setNegativeButton(android.R.string.cancel, onClickListener)
		    			    		.create().show();
		    		            
		    		        } else {
		    		            
		    					// No explanation needed, we can request the permission.
		    		
		    		            ActivityCompat.requestPermissions(this,
		    		                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
		    		                    2);
		    		        }
		    			}
		    			else {
		    				setWallpaper(index);
		    			}
		    		}
		    	break;
		    	case 2:
		    		// Save to file
		    	break;
		    	case 3:
		    		// Share
		    		if(shareEnabled) {
			    		Intent i = null;
			    		if(shareEnabled) {
			    	    	i = new Intent(Intent.ACTION_SEND);
			    	    	i.setType("image/jpeg");
			    	    	
			    	    	// Get the photo path
			    	    	String photoPath = getPhotoPath(index);
			    	    	if(photoPath != "") {
			    	    		// The asset path is appended to the provider's content URI, so the
			    	    		// receiving app reads the photo through that provider rather than
			    	    		// from a file.
			    	    		i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.welrotro.techwp.provider.FileAssetProvider/" + photoPath));
			        	        i = Intent.createChooser(i, getString(R.string.share_using));
			    	    	}
			    	    	else {
			    	    		i = null;
			    	    	}
			    		}
			    		else {
			    			i = null;
			    		}
			    		
			    		if(i != null) {
			    			Gallery223200.this.startActivity(i);
			    		}
		    		}
		    	break;
		    	default:
		    		return super.onContextItemSelected(item);
	    	}
	    	
	    	return true;
    	}
    	
    	return super.onContextItemSelected(item);
    }

    /**
     * Set the requested photo as the wall paper
     * @param index - the index position of the photo
     */
	private void setWallpaper(int index) {
    	if(Gallery223200.wallpaperEnabled) {
	    	// Below SDK 9, and only when not forced, the asset stream is written straight to the
	    	// WallpaperManager without copying to external storage.
	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperChooser.isForced()) {
	    		// From Android 2.3 on (or when forced) an app chooser is shown
	    		
	    		shareAsWallpaper(index);
	    	}
	    	else {
		    	String photoPath = getPhotoPath(index);
		    	
		    	if(photoPath != "") {
			    	try {
			    		// The flag is raised before setStream so that WallpaperChangedReceiver
			    		// recognises the resulting ACTION_WALLPAPER_CHANGED broadcast as ours and
			    		// shows the success toast. It is lowered again on failure so a later
			    		// change by another app stays silent.
			    		wallpaperPending = true;
			    		
			    		// Before Android 2.3 the wallpaper is set directly
		                InputStream is = getResources().getAssets().open(photoPath);
		                try {
				        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
		                myWallpaperManager.setStream(is);
		                } finally {
		                	is.close();
		                }
		    	          
		                getActivityTitleForAnalytics();
			        } catch (IOException e) {
			        	wallpaperPending = false;
			    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			        }
		    	}
	    	}
    	}
    }


	/**
	 * Displays the activity for choosing an application to use for setting the photo as the wallpaper
	 * or, if none is available, shows a fallback dialog or sets the wallpaper directly
	 * @param index - the index position of the photo
	 */
	private void shareAsWallpaper(int index) {
		if(wallpaperEnabled) {
	    	String photoPath = getPhotoPath(index);
	    	if(photoPath != "") {
				// Get the photo name and write the photo file to be able to use it as a link
				Uri newUri = copyToPictures(index, wallpaperEnabled);
	
				// Look up the media store entry for the copied file
		        File imageFile = new File(newUri.getPath());
		        Uri uri = getMediaStoreUri(this, imageFile);
		        if(uri != null) {
			        // Attaching it to an ATTACH_DATA intent creates the option
			        // for the phone's "Set as" dialog
	            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	            intent.setDataAndType(uri, "image/*");
	            intent.putExtra("mimeType", "image/*");
	            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
	                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	
	            // Now we can launch an "Attach to" dialog
	            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
	            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
	            getActivityTitleForAnalytics();
	            try {
		            startActivity(chooser);
	            } catch (ActivityNotFoundException e) {
	            	if(WallpaperChooser.hasFallbackDialog()) {
	    		    	WallpaperChooser.showFallbackDialog(this);
	    		    }
		    		else        	
		        	{
		        		try {
					    	if(photoPath != "") {
					    		try {
						    		wallpaperPending = true;
						    		
						    		// No app can handle the chooser, so set the wallpaper directly
					                InputStream is = getResources().getAssets().open(photoPath);
					                try {
							        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
					                myWallpaperManager.setStream(is);
					                } finally {
					                	is.close();
					                }
					    	          
					                getActivityTitleForAnalytics();
						        } catch (IOException e1) {
						        	wallpaperPending = false;
						    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						        }
					    	}
		        		} catch (NullPointerException npe) {
		        			// Ignored, the wallpaper is simply not set
		        		}
		        	}
	            }
		        }
	    	}
		}
	}

    /**
     * Get the Uri of the photo at the specified index after copying the photo to the pictures
     * folder on the external storage
     * @param index
     * @return
     */
    private Uri copyToPictures(int index, boolean isWallpaper) {
    	Uri uri = null;
    	
    	String filePath = getPhotoPath(index);
    	if(filePath != "") {
    		
    		uri = Uri.parse(filePath);
    		if(uri != null) {
    	    	String fileName = uri.getLastPathSegment();
    	    	
    	    	// The extension keeps its dot, so "gallery_0/photo.jpg" gives ".jpg". Asset file
    	    	// names must contain a dot, or substring(-1) throws.
    	    	String fileExtension = fileName.substring(fileName.lastIndexOf("."));

    	    	// Wallpaper copies are always named "wallpaper" with the asset's own extension,
    	    	// for example "wallpaper.png"; uniqueFileUri then numbers repeats.
    	    	if(isWallpaper) {
			    	if(fileName != null && !"".equals(fileName)) {
				        fileExtension = fileName.substring(fileName.lastIndexOf("."));
				        fileName = "wallpaper";
			    	}
			    	else {
				        fileName = "wallpaper";
				        fileExtension = ".jpg";
			    	}
    	    	}
    	    	else {
			    	if(fileName == null || "".equals(fileName)) {
				        fileName = "image";
				        fileExtension = ".jpg";
			    	}
    	    	}
		
		        // The android picture directory constant is only available from SDK 8 upwards so the
		    	// directory is built by hand on older versions
		        File picturesFile = null;
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		            picturesFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Techno Wallpaper");
		        } else {
		            picturesFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Techno Wallpaper");
		        }
		        if (!picturesFile.exists()) {
		            // mkdirs creates any missing parent folders as well, for example the pictures
		            // directory itself.
		            picturesFile.mkdirs();   // Ensure the directory exists. 
		        }
		                
		        String newfile = picturesFile.getAbsolutePath();
		        if(newfile != null) {
		        	newfile = uniqueFileUri(newfile, fileName, fileExtension);
		        }
		        
		
		        // Copy the file
		        File newFile = null;
		        if(newfile != null) {
		        	uri = Uri.parse(newfile);
		        	if(uri != null) {
		        		newFile = new File(uri.getPath());
		        	}
		        }
		        else {
		        	uri = null;
		        }
		        if(newFile != null) {
			        try {
			            copyAssetToFile(getResources().getAssets().openFd(filePath), newFile);
		                // The scan broadcast lets the media store and gallery apps pick up the new
		                // copy in the public pictures folder.
		                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		                sendBroadcast(mediaScanIntent);		
			        } catch (IOException e) {
			            e.printStackTrace();
			        }
		        }
    		}
    	}
    	
    	return uri;
    }

    /**
     * Generate a unique file name given a parent directory, a file name and an extension
     */
    private static String uniqueFileUri(String parentDir, String filename, String extension) {
        int i = 0;
        String result = filename + extension;
        File f = new File(parentDir, result);
        while (f.exists()) {
            i++;
            result = filename + i + extension;
            f = new File(parentDir, result);
        }
        return "file://" + parentDir + File.separator + result;
    }

    /**
     * Given an asset file descriptor copy the file content to a file
     * so that it can be used as an external resource
     * @param fd - the file descriptor for the file to copy
     * @param newFile - a file to be written to
     * @throws IOException
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File newFile) throws IOException {
    	
        InputStream is = null;
        OutputStream newFos = null;
        try {
            // The asset is streamed in 8 KB chunks, so a photo of any size is copied without
            // loading it whole into memory.
            final byte[] tmpData = new byte[8192];
            is = new BufferedInputStream(fd.createInputStream());
            newFos = new BufferedOutputStream(new FileOutputStream(newFile));

            int read = 0;
            while ((read = is.read(tmpData)) != -1) {
                newFos.write(tmpData, 0, read);
            }
        } catch (IOException e) {
            // Failures are logged and rethrown, so copyToPictures sees them and skips the media
            // scan.
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (newFos != null) {
                    newFos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
        
    }
    
    /**
     * Looks up the media store Uri for the image file, inserting the file into the media store
     * if it is not yet known
     * @param context
     * @param imageFile
     * @return
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // An existing media store row for this exact path is reused by its id. Otherwise the file
        // is inserted if it exists, and null is returned when the copy is missing, which skips the
        // chooser.
        Cursor c = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { filePath }, null);
        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        if (c != null) {
            c.close();
        }

        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);

            return context.getContentResolver().insert(
            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    /**
     * Get the photo path asset path
     * @param index - the index position of the photo
     * @return
     */
    private String getPhotoPath(int index) {
    	String result = "";
    	
    	String[] photoPaths = getResources().getStringArray(R.array.Gallery223200_photo_files);
    	// Positions index both R.array.Gallery223200_photo_files here and
    	// R.array.Gallery223200_photo_index_files in the adapter, so the two arrays must list the
    	// same photos in the same order. An empty entry yields "", which every caller treats as
    	// "no photo".
    	if(photoPaths[index] != "") {
			result = "Gallery223200/gallery_0/" + photoPaths[index];
    	}

    	return result;
    }

    /**
	 * Receiver for wallpaper changed intents. When this receiver is triggered the wallpaperPending
	 * flag is checked if we sent the intent then the user is notified, if the event was triggered
	 * by another app then the user will not be alerted
	 */
    final class WallpaperChangedReceiver extends BroadcastReceiver
    {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a change this activity started produces a toast. Clearing the flag limits it to
			// one toast per set.
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
    }

	@Override
	protected boolean isParentReachable() {
	    return navigator.isParentReachable(this, "material");
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery223200_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}


	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

    @Override
    public final void onItemClick(int position) {
		// Open the content activity at the specified index position
		try{
			// The content activity is looked up by name. If the class is absent, the click does
			// nothing.
			Class<?> newActivity = Class.forName("com.welrotro.techwp.Gallery223200_Content");
    	    Intent i = new Intent(Gallery223200.this, newActivity);
    	    
    	    // Clear the activities above the content activity if it is already running
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            // Add any initialization data
    	    i.putExtra("index_position", position);
    	    ActivityStarter.start(Gallery223200.this, i);
		} 
		catch(ClassNotFoundException e) {
	    	
	    }
    }
	
    /**
     * The RecyclerView.Adapter implementing the way the photos in the photo index are handled
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        final Resources r;
        private ThumbnailCache imageLoader = null;
        String[] photoFiles;
        
        int photoIndexArrayId = R.array.Gallery223200_photo_index_files;
        
        private int thumbnailSize;
        
        /**
         * The inflater is stored for serving the view pool
         */
        private final LayoutInflater inflater;

        /** Listener for item click events */
        private ItemClickListener itemClickListener;

        /**
         * Initialize the adapter with the thumbnail size and the listener for item clicks
         * @param context
         * @param thumbnailSize
         * @param itemClickListener
         */
        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {

        	this.inflater = LayoutInflater.from(context);
            

            imageLoader = ThumbnailCache.getInstance(context);
            
            this.r = context.getResources();

            photoFiles = r.getStringArray(photoIndexArrayId);
            this.thumbnailSize = thumbnailSize;
            
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder cvh, int position) {

            PhotoViewHolder h = (PhotoViewHolder) cvh;
            if(h != null && h.thumbnail != null) {

	            // The tag marks the view as waiting for this asset. When the cache returns a
	            // drawable immediately it is shown at once and the tag is cleared.
	            String assetPath = "Gallery223200/gallery_0/" + photoFiles[position];
            	ThumbnailLoadListener listener = new ThumbnailLoadListener(h.thumbnail, assetPath);
            	h.thumbnail.setTag(assetPath);
            	BitmapDrawable d = imageLoader.getDrawable(assetPath, listener);
            	if(d != null) {
            		h.thumbnail.setImageDrawable(d);
            		h.thumbnail.setTag(null);
            	}
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View v = LayoutInflater.from(viewGroup.getContext())
            		.inflate(R.layout.index_grid_entry, viewGroup, false);

            return new PhotoViewHolder(v, thumbnailSize, itemClickListener);

        }

        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            /** Listener for click events */
            private ItemClickListener clickListener;

            public PhotoViewHolder(View v, int thumbnailSize, ItemClickListener itemClickListener) {
                super(v);

                this.clickListener = itemClickListener;
                v.setOnClickListener(this);
                if(wallpaperEnabled || shareEnabled) {
                	// The context menu is only offered when at least one of its actions is enabled
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
		        if(thumbnail != null) {

		        	// Thumbnails are square at the computed column width, for example 250x250 px
		        	// for four columns on a 1000 px wide screen.
		        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
		        	thumbnail.setLayoutParams(lp);
		        }

            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                	// getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder is
                	// not bound to a position, and that value is passed on unchanged.
                	int itemPosition = getAdapterPosition();

                    clickListener.onItemClick(itemPosition);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is stored as the menu item id and read back in
                // onContextItemSelected. The group id selects the action, so the group numbers
                // here must match the cases there.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled) {
	                menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if(Gallery223200.shareEnabled) {
	                menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }

            }

        }

    }

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray( R.array.activity_000_classes);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Initialize the advert
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, contentAdLayout);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
