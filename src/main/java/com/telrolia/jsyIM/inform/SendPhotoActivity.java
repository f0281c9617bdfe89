/*
 * Runs the system camera with no screen of its own and returns the photo's absolute path under
 * IMAGE_PATH with result code TAKE_PHOTO. The photo goes to a new file created before the camera
 * starts. The path is saved in onSaveInstanceState and read back in onCreate, so a recreated
 * activity can still return it. A cancelled capture deletes that file and finishes without setting
 * a result.
 */
package com.telrolia.jsyIM.inform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.telrolia.jsyIM.R;
import com.yuyh.library.imgsel.utils.FileUtils;

import java.io.File;

public class SendPhotoActivity extends Activity {
    public static final String IMAGE_PATH = "image_path";

    /**
     * Sent as the result code, not a request code, so callers compare resultCode against it.
     */
    public static final int TAKE_PHOTO = 1212;

    /**
     * Request code matched in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 5;

    public static final String IMAGEFILEPATH = "ImageFilePath";

    private Context mContext;
    /**
     * The file the camera writes to.
     */
    private File tempFile;

    private String mImageFilePath;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the activity is recreated while the camera was open. The saved path is
        // restored, and the photo is returned if its file is not empty. mContext is not set on this
        // path.
        if (savedInstanceState != null) {
            mImageFilePath = savedInstanceState.getString(IMAGEFILEPATH);
            File file = new File(mImageFilePath);
            tempFile = file;
            if (file.exists() && file.length() > 0) {
                Intent intent = new Intent();
                intent.putExtra(IMAGE_PATH, file.getAbsolutePath());
                setResult(TAKE_PHOTO, intent);
                finish();
            }
        } else {
            mContext = this;
            takePhoto();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can rebuild tempFile after recreation.
        outState.putString(IMAGEFILEPATH, mImageFilePath + "");
    }

    /**
     * 调用系统照相机
     */
    public void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // Create the File where the photo should go
            mImageFilePath = FileUtils.createRootPath(mContext) + "/" + System.currentTimeMillis() + ".jpg";
            tempFile = new File(mImageFilePath);
            // The file exists before the camera runs, which is why a cancelled capture has to
            // delete it.
            FileUtils.createFile(tempFile);
            // A content URI from FileProvider lets the camera app write into this app's file; the
            // authority must match the declared provider.
            Uri photoURI = FileProvider.getUriForFile(mContext, "com.telrolia.fxyIMzhswfxy.fileprovider", tempFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, REQUEST_CAMERA);
        } else {
            // No camera app: finish without setting a result.
            Toast.makeText(mContext, mContext.getString(R.string.open_camera_failure), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAMERA:
                //相机返回
                if (resultCode == RESULT_OK) {
                    // With EXTRA_OUTPUT set, the image is in tempFile, so the returned data intent
                    // is not read.
                    if (null != tempFile) {
                        Intent intent = new Intent();
                        intent.putExtra(IMAGE_PATH, tempFile.getAbsolutePath());
                        setResult(TAKE_PHOTO, intent);
                        finish();
                    }
                } else {
                    // Removes the file made in takePhoto.
                    if (null != tempFile && tempFile.exists()) {
                        //删除空文件
                        tempFile.delete();
                    }
                    finish();
                }
                break;
        }
    }
}
