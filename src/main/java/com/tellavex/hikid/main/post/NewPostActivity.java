/*
 * Lets the user compose a post of picture thumbnails plus optional text, then uploads each picture
 * with that text. Pictures come from a picker activity or the camera and are recorded in two
 * parallel lists: display URIs feed the grid adapter, and file paths feed the upload. The camera
 * path goes through createImageFile, then the camera activity, then onActivityResult, which
 * compresses the photo, asks the media scanner to index it and adds it to both lists. Sending runs
 * UploadPicAsync, which makes a JPEG copy of each picture and posts it under one shared subject
 * id. The upload callbacks count results and end the task once every picture has answered.
 */
package com.tellavex.hikid.main.post;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.chatuidemo.video.util.AsyncTask;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.base.MyBaseAdapter;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.customview.CustomMenuDialog;
import com.tellavex.hikid.customview.imagepicker.imageloader.ImagePickerActivity;
import com.tellavex.hikid.main.showImage.ImageShowActivity;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.HttpUtil;
import com.tellavex.hikid.utils.ImageDownloaderDelegate;
import com.tellavex.hikid.utils.ImageUtil;
import com.tellavex.hikid.utils.LogUtil;
import com.tellavex.hikid.utils.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class NewPostActivity extends HiActivityBase {

    /**
     * Request code of the send menu item; the PICK_IMAGE and TAKE_PHOTO request codes below tell
     * onActivityResult which flow returned.
     */
    private static final int SEND_ID = 1001;
    private static final int PICK_IMAGE = 100;
    private static final int TAKE_PHOTO = 101;

    private GridView gridView;
    private PostPicAdapter adapter;
    /**
     * Side length in pixels of each square grid cell, shared by picture cells and the add button.
     */
    private int mItemWidth;
    private EditText editText;
    private ProgressDialog progressDialog;
    /**
     * File paths that are uploaded, kept index-aligned with imageUri so a delete at one position
     * removes the same picture from both.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    /**
     * Strings shown in the grid; this list is the adapter's data, so changes here need
     * notifyDataSetChanged.
     */
    private ArrayList<String> imageUri = new ArrayList<>();
    /**
     * Delete mode, turned on by a long press on any picture; while set, cells show a close button
     * instead of opening the viewer.
     */
    private boolean isDelete = false;
    /**
     * Path of the camera photo in progress, written by createImageFile and read back when the
     * camera returns.
     */
    String mCurrentPotoPath;
    /**
     * App folder on external storage for the compressed upload copies; stays null when storage is
     * not mounted.
     */
    private File storageDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_post_activity);
        initStorage();
        initView();
    }

    private void initStorage() {
        // The folder is only prepared when external storage is mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String storagePath = Environment.getExternalStorageDirectory()
                    + File.separator + CommonConstant.EXTERNAL_STORAGE;
            storageDir = new File(storagePath);
            if (!storageDir.exists()) {
                storageDir.mkdir();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setTitle("发表内容");
        // Four columns with five 10dp gaps: if 10dp is 30px on a 1080px-wide screen, (1080 - 150)
        // / 4 gives 232px per cell.
        mItemWidth = (getResources().getDisplayMetrics().widthPixels - UIUtil.dip2px(this, 10.0F) * 5) / 4;
        editText = (EditText) findViewById(R.id.post_edit);
        gridView = (GridView) findViewById(R.id.picture_grid);
        adapter = new PostPicAdapter(imageUri, this);
        gridView.setAdapter(adapter);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The send action is always shown in the action bar, not moved to the overflow menu.
        menu.add(0, SEND_ID, 0, "发布").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case SEND_ID:
                sendPost();
                result = true;
                break;
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void sendPost() {
        // A post needs at least one picture; text alone is rejected with a toast.
        if (pathList != null && pathList.size() != 0) {
            UploadPicAsync uploadTask = new UploadPicAsync();
            uploadTask.execute();
        } else {
            Toast.makeText(this, "您必须至少选择一张图片发布", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads every selected picture and reports the result. Completion is driven by the HTTP
     * callbacks rather than the task's own return value.
     */
    private class UploadPicAsync extends AsyncTask<String, Integer, Boolean> {

        /**
         * Number of uploads that have answered; always equals succeed plus failed, and the task
         * finishes when it reaches pathList.size().
         */
        private int progress = 0;
        private int succeed = 0;
        private int failed = 0;
        /**
         * Temporary JPEG copies made for upload, deleted once all uploads have answered.
         */
        private List<File> compressedFiles = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // The progress bar counts pictures, so with three pictures it runs from 0 to 3.
            progressDialog.setMax(pathList.size());
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // One random id shared by every picture in this post, which is how the server
                // receives them as one subject.
                String uuid = UUID.randomUUID().toString().toUpperCase();
                for (String tmp : pathList) {
                    File compressedFile = compressPhoto(tmp);
                    if (compressedFile != null) {
                        compressedFiles.add(compressedFile);
                    }
                    // Each upload is asynchronous, so the loop only starts the requests and does
                    // not wait for their answers.
                    uploadClassPic(compressedFile, uuid, 6, "0");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning null makes the framework's own call to onPostExecute do nothing; the real
            // call comes from the upload callbacks with true.
            return null;
        }


        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Only the callback-driven call with a non-null value reports the result.
            if (aBoolean != null) {
                try {
                    deleteCompressedPics();
                    progressDialog.dismiss();
                    // With three pictures: three successes give the success toast and close; three
                    // failures keep the screen open so the user can retry; two successes and one
                    // failure give the partial toast and close.
                    if (succeed == progress) {
                        Toast.makeText(NewPostActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (failed == progress) {
                        Toast.makeText(NewPostActivity.this, "发布失败，请检查您的网络", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewPostActivity.this, "发布完成,但是部分照片没有上传成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void deleteCompressedPics() {
            for (File temp : compressedFiles) {
                if (temp.exists()) {
                    temp.delete();
                }
            }
        }

        /**
         * 压缩图片,在sd卡建立中创建一个相同名字图片并作为本函数的返回来
         */
        private File compressPhoto(String filePath) {
            File file = null;
            try {
                Bitmap bitmap = null;
                File sourcePhoto = new File(filePath);
                try {
                    bitmap = ImageUtil.decodeStream(sourcePhoto);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                // Takes the text from the last separator onward, including the separator, as the
                // temporary file's name prefix.
                String filename = filePath.substring(filePath.lastIndexOf(File.separator), filePath.length());
                // With a null storageDir, createTempFile falls back to the system temporary
                // directory.
                file = File.createTempFile(filename, ".jpg", storageDir);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                    fos.flush();
                }


            } catch (Exception e) {
                Log.e("MyLog", e.toString());
                file = null;
            }
            return file;
        }

        /**
         * 上传图片及输入的文字
         *
         * @param file     图片files
         * @param PicType  照片类型
         */
        private void uploadClassPic(File file, String PicSubjectId, int PicType, String IsUnic) {

            String mUrl = HTTPConstant.SEVER_URL_WEBSET_COM + "PicUpload.ashx";
            mUrl += "?PicSubjectId=" + PicSubjectId + "&PicType=" + PicType + "&IsUnic=" + IsUnic;
            try {
                String commentText = "";
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    // The text is URL-encoded as UTF-8 so Chinese characters and symbols survive
                    // the query string; empty text is sent as an empty PicText value.
                    commentText = URLEncoder.encode(editText.getText().toString(), "UTF-8");
                }
                mUrl += "&PicText=" + commentText;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            LogUtil.i("upload pic url", mUrl);

            RequestParams mRequestParams = new RequestParams();
            // The picture is sent as a multipart body part named Body.
            mRequestParams.addBodyParameter("Body", file);
            HttpUtil.httpPostToServer(mUrl, mRequestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    LogUtil.v("mInfo", "upload pic success " + responseInfo.result);
                    // Success and failure both advance progress, so the task finishes however the
                    // uploads end.
                    progress++;
                    succeed++;
                    onProgressUpdate(progress);
                    // The last answer, whichever upload it belongs to, triggers the final report.
                    if (progress == pathList.size()) {
                        onPostExecute(true);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    progress++;
                    failed++;
                    onProgressUpdate(progress);
                    if (progress == pathList.size()) {
                        onPostExecute(true);
                    }
                    LogUtil.v("mInfo", "get fail : the msg is : " + msg);
                }
            }, true);
        }

    }

    /**
     * Creates an empty, uniquely named JPEG file in the app folder for the camera to write into,
     * and records its path for onActivityResult.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds random digits after this prefix, so two photos taken in the same
        // second still get different files.
        String imageFileName = "JPEG_" + timeStamp + "_";

        String storagePath = Environment.getExternalStorageDirectory()
                + File.separator + CommonConstant.EXTERNAL_STORAGE;
        File mStorageDir = new File(storagePath);
        if (!mStorageDir.exists()) {
            mStorageDir.mkdir();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                mStorageDir      /* directory */
        );

        // Remember the photo path for later processing
        mCurrentPotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Asks the media scanner to index the new photo so it shows up in the device gallery.
     */
    private void galleryAddPic() {
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(mCurrentPotoPath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the camera with an output file, so the full-size photo is written to mCurrentPotoPath
     * instead of being returned in the result intent.
     */
    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If the file cannot be created, the camera is not started and nothing happens.
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, TAKE_PHOTO);
            }

        } else {
            Toast.makeText(
                    this,
                    "内存卡不存在",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 按文件大小压缩拍摄的照片并覆盖原文件；解码不了的照片保持原样
     */
    private void compressPhoto() {
        try {
            Bitmap bitmap = null;
            File sourcePhoto = new File(mCurrentPotoPath);
            int percent = 100;
            // Quality is chosen by file size in KB: a 1,200,000-byte photo is 1171 KB and gets 50;
            // a 600 KB photo gets 75; anything of 500 KB or less stays at 100.
            if (sourcePhoto.length() / 1024 > 1000) {
                percent = 50;
            } else if (sourcePhoto.length() / 1024 > 500) {
                percent = 75;
            } else if (sourcePhoto.length() / 1024 > 300) {
                percent = 100;
            }
            try {
                FileInputStream in = new FileInputStream(sourcePhoto);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            // An undecodable photo returns here before the output stream is opened, so the
            // original file stays untouched.
            if (bitmap == null) {
                return;
            }
            // Opening the stream truncates the original file, which is then overwritten with the
            // re-encoded JPEG.
            FileOutputStream fos = new FileOutputStream(mCurrentPotoPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, percent, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.e("MyLog", e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picker returns two parallel lists, "uri" for display and "path" for upload,
            // appended in the same order to keep both lists aligned.
            imageUri.addAll(data.getStringArrayListExtra("uri"));
            pathList.addAll(data.getStringArrayListExtra("path"));
            adapter.notifyDataSetChanged();
        } else if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // Compression must finish before the path is added, because the upload later reads
            // this same file.
            compressPhoto();
            galleryAddPic();
            pathList.add(mCurrentPotoPath);
            imageUri.add(getUriFromPath(mCurrentPotoPath));
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String getUriFromPath(String mCurrentPotoPath) {
        Uri photoURI = Uri.fromFile(new File(mCurrentPotoPath));
        return photoURI.toString();
    }

    /**
     * Grid adapter over imageUri that shows one cell per picture plus a trailing add button.
     */
    private class PostPicAdapter extends MyBaseAdapter<String> {

        public PostPicAdapter(List<String> data, Context context) {
            super(data, context);
        }

        @Override
        public int getCount() {
            // One extra cell for the add button: two pictures give three cells, and no data still
            // shows the button.
            return data == null ? 1 : data.size() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every position except the last is a picture cell; the last one is the add button.
            if (data != null && position != data.size()) {
                Holder holder;
                // The add button is a bare ImageView without a Holder tag, so a recycled add
                // button is never reused as a picture cell.
                if (convertView == null || convertView instanceof ImageView) {
                    holder = new Holder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.new_post_image_adapter, null);
                    holder.image = (ImageView) convertView.findViewById(R.id.image);
                    holder.closeBtn = (ImageView) convertView.findViewById(R.id.close_ic);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mItemWidth, mItemWidth);
                holder.image.setLayoutParams(params);

                if (isDelete) {
                    holder.closeBtn.setVisibility(View.VISIBLE);
                    holder.closeBtn.setOnClickListener(getDeleteClickListener(position));
                    // Clearing the click listener keeps a tap in delete mode from opening the
                    // viewer.
                    holder.image.setOnClickListener(null);
                } else {
                    holder.closeBtn.setVisibility(View.GONE);
                    holder.image.setOnClickListener(getViewImageClickListener(position));
                    holder.image.setOnLongClickListener(getViewImageLongClickListener());
                }
                // Loads the picture asynchronously into the cell, showing the default image until
                // it arrives.
                ImageDownloaderDelegate.imageDataLoaded(holder.image, data.get(position), R.drawable.default_image);
            } else {
                return getAddImageButton();
            }
            return convertView;
        }

        /**
         * Builds a new add button each time. Its menu offers the picker as the first item and the
         * camera as the second; the third item does nothing.
         */
        private ImageView getAddImageButton() {
            ImageView addPicImage = new ImageView(NewPostActivity.this);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(mItemWidth, mItemWidth);
            addPicImage.setLayoutParams(params);
            addPicImage.setImageResource(R.drawable.roominfo_add_btn);
            addPicImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomMenuDialog menu = CustomMenuDialog.getInstance(R.layout.edit_avatar_menu);
                    menu.setOnCustomItemClickListener(new CustomMenuDialog.OnCustomItemClickListener() {
                        @Override
                        public void OnFirstItemClick() {
                            Intent intent = new Intent();
                            intent.setClass(
                                    NewPostActivity.this,
                                    ImagePickerActivity.class);
                            // Started for a result so the chosen pictures come back through
                            // onActivityResult with PICK_IMAGE.
                            startActivityForResult(intent, PICK_IMAGE);
                        }

                        @Override
                        public void OnSecondItemClick() {
                            takePhoto();
                        }

                        @Override
                        public void OnThirdItemClick() {

                        }
                    });
                    menu.show(((Activity) context).getFragmentManager().beginTransaction(),
                            "alert_dialog");
                }
            });
            return addPicImage;
        }

        /**
         * Opens the full-screen viewer on the tapped picture, passing the whole display list and
         * the picture's position.
         */
        private View.OnClickListener getViewImageClickListener(final int position) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ImageShowActivity.class);
                    i.putExtra("list", (ArrayList) data);
                    i.putExtra("position", position);
                    context.startActivity(i);
                }
            };
        }

        private View.OnLongClickListener getViewImageLongClickListener() {
            return new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Switches every cell into delete mode and redraws the grid so the close
                    // buttons appear.
                    isDelete = true;
                    adapter.notifyDataSetChanged();
                    return false;
                }
            };
        }

        private View.OnClickListener getDeleteClickListener(final int position) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the same position from the display list and the upload list to keep
                    // them aligned.
                    data.remove(position);
                    pathList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            };
        }

        /**
         * Holds the picture and close-button views of a recycled cell so getView does not search
         * for them again.
         */
        class Holder {
            ImageView image;
            ImageView closeBtn;
        }
    }
}
