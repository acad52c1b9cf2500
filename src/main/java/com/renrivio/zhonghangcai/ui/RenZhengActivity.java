/*
 * Collects one or more photos and a text note for a verification request and sends them to the
 * server. Picture slots live in bitmapList, which always ends with a slot that has no bitmap.
 * Tapping a slot records its index in clickIndex and shows a bottom sheet offering camera or
 * gallery. The chosen image comes back through onActivityResult, is downsampled and stored in the
 * tapped slot by setPic. Submitting first posts the note; only after the server accepts it does
 * each picture upload on its own, with successes counted until all are in and the screen closes.
 */
package com.renrivio.zhonghangcai.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.adapter.SimpleAdapter;
import com.renrivio.zhonghangcai.net.api.SubmitAuthApi;
import com.renrivio.zhonghangcai.net.api.UploadAuthPicApi;
import com.renrivio.zhonghangcai.netbean.PicBean;
import com.renrivio.zhonghangcai.util.Utils;
import com.renrivio.zhonghangcai.view.MyGridView;
import com.renrivio.zhonghangcai.view.TipView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RenZhengActivity extends BaseActivity implements View.OnClickListener {

    /**
     * allPicCount is the number of pictures in the current submission and successPicCount is how
     * many the server has accepted so far; the screen finishes when the two become equal.
     */
    int allPicCount=0;
    int successPicCount=0;



    private MyGridView myGridView;
    private EditText et_content;
    SimpleAdapter simpleAdapter;

    private TipView tipView;

    /**
     * Absolute path the camera is asked to write to, kept so onActivityResult can decode the photo
     * from disk.
     */
    private String mPicPath;



    /**
     * Window manager, layout parameters and inflated view of the camera/gallery sheet, which is
     * attached directly as a window rather than shown through a dialog.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mView;

    /**
     * Picture slots shown by the grid; the last entry always has a null bitmap and is the slot for
     * the next picture.
     */
    private List<PicBean> bitmapList;

    /**
     * Set before the sheet is shown and read later by setPic, so the result lands in the slot that
     * was tapped.
     */
    int clickIndex;//当前点击的位置


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renzheng_old);

        initView();
        initPopupWindow();
    }

    public void initView() {

        bitmapList=new ArrayList<>();

        // Seeds the list with one empty slot so the grid has something to tap before any picture
        // exists.
        bitmapList.add(new PicBean(0, null,null));


        tipView=new TipView(this);

        ImageButton other_back = findViewById(R.id.other_back);
        TextView tv_renzheng = findViewById(R.id.tv_renzheng);
        et_content = findViewById(R.id.et_content);
        myGridView = findViewById(R.id.myGridView);
        // The activity itself is passed as click listener, so taps on grid items arrive in onClick
        // with the rl_pic_all id.
        simpleAdapter = new SimpleAdapter(this, bitmapList, this);
        myGridView.setAdapter(simpleAdapter);




        other_back.setOnClickListener(this);
        tv_renzheng.setOnClickListener(this);

    }

    private void initPopupWindow() {
        mView = getLayoutInflater().inflate(R.layout.popupwindow_personal_gender, null);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Full-width sheet anchored to the bottom, dimming the screen behind it by 20% and sliding
        // in with the input-method animation.
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.dimAmount = 0.2f;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM| WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.gravity = Gravity.BOTTOM;
        mLayoutParams.windowAnimations = android.R.style.Animation_InputMethod;

        TextView take_photo = mView.findViewById(R.id.take_photo);
        TextView photo = mView.findViewById(R.id.photo);
        TextView cancel = mView.findViewById(R.id.cancel);
        View popup_space = mView.findViewById(R.id.personal_gender_popup_space);

        // Each sheet action removes the window right after acting, so the sheet must first have
        // been added by a slot tap.
        take_photo.setOnClickListener(view -> {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is named from the current time with a .jpg suffix; hh is a 12-hour field.
            String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
            mPicPath = file.getAbsolutePath();
            // With EXTRA_OUTPUT the camera writes the image to this file, so for request code 100
            // the result is read from mPicPath rather than from the returned intent.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(openCameraIntent, 100);
            mWindowManager.removeViewImmediate(mView);
        });
        photo.setOnClickListener(view -> {
            // Request code 200 marks a gallery pick; the chosen image's Uri comes back in the
            // result data.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 200);
            mWindowManager.removeViewImmediate(mView);
        });

        cancel.setOnClickListener(view -> {
            mWindowManager.removeViewImmediate(mView);
        });

        popup_space.setOnClickListener(view -> mWindowManager.removeViewImmediate(mView));
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.other_back) {
            finish();

        } else if (id == R.id.tv_renzheng) {

            // A picture is required before the note is checked, and either failed check returns
            // before any request is sent.
            if(!checkList()){
                tipView.showFail("请选择图片");
                return;
            }
            if(Utils.isEmpty(et_content.getText().toString())){
                tipView.showFail("请输入文字");
                return;
            }

            tipView.showProcess("正在提交");

            // Copies only slots holding a bitmap, which drops the trailing empty slot; each copy
            // gets index 0 because only its bitmap and file name are used for upload.
            List<PicBean> finalBitMapList=new ArrayList<>();

            for (int i = 0; i < bitmapList.size(); i++) {
                if(bitmapList.get(i)!=null && bitmapList.get(i).getBitmap()!=null){
                    finalBitMapList.add(new PicBean(0,bitmapList.get(i).getBitmap(),bitmapList.get(i).getFileName()));
                }
            }

            // Counters are reset per submission so the completion check in uploadImage compares
            // against this batch only; with two pictures, the screen finishes on the second
            // accepted upload.
            allPicCount=finalBitMapList.size();
            successPicCount=0;

            renzhengSubmit(finalBitMapList);

        }
        else if (id == R.id.rl_pic_all) {
            // The tapped item's tag holds its PicBean, whose index tells setPic which slot to
            // fill.
            clickIndex = ((PicBean) (v.getTag(R.id.rl_pic_all))).getIndex();
            mWindowManager.addView(mView, mLayoutParams);

        }
    }

    //检测列表中是否有图片
    public boolean checkList(){

        // Returns true as soon as any slot holds a bitmap; the trailing empty slot alone gives
        // false.
        for (int i = 0; i < bitmapList.size(); i++) {
            if(bitmapList.get(i)!=null && bitmapList.get(i).getBitmap()!=null){
                return true;
            }
        }
        return false;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes at a quarter of the width and height, e.g. a 4000x3000
        // photo becomes 1000x750 (1/16 of the pixels), for camera photos and gallery picks alike.
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;

        // Camera result: the photo is decoded from the saved path, and nothing happens if the user
        // cancelled or no path was recorded.
        if (requestCode == 100 && resultCode == RESULT_OK &&
                mPicPath != null) {
            setPic(BitmapFactory.decodeFile(mPicPath, options), mPicPath);
        }

        if (requestCode == 200 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String path = "";
            // A content Uri is resolved to a file path through the media store DATA column of its
            // first row; a file Uri already holds the path, and any other scheme leaves path
            // empty.
            if ("content".equals(uri.getScheme())) {
                Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(columnIndex);
            } else if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            }

            setPic(BitmapFactory.decodeFile(path, options),path);
        }

    }


    //选择照片后的回调事件
    public void setPic(Bitmap bitmap,String path) {

        String name="";
        // The stored name is the file's last path segment; it stays empty when the path is empty
        // or no such file exists.
        if(!Utils.isEmpty(path) && new File(path).exists()){
            name=new File(path).getName();
        }

        // Filling the last (empty) slot appends a new empty one so another picture can be added;
        // filling an earlier slot just replaces it. Example: with one entry and clickIndex 0, the
        // list grows to two entries, the picture at 0 and an empty slot at 1.
        if(clickIndex==bitmapList.size()-1){//点击的最后一项
            bitmapList.set(clickIndex,new PicBean(clickIndex,bitmap,name));
            bitmapList.add(new PicBean(clickIndex+1,null,name));
        }else {
            bitmapList.set(clickIndex,new PicBean(clickIndex,bitmap,name));
        }

        // A new adapter over the same list is set so the grid redraws with the changed slots.
        simpleAdapter = new SimpleAdapter(this,bitmapList,this);
        myGridView.setAdapter(simpleAdapter);
    }


    //上传图片
    private void uploadImage(Bitmap bitmap,String filename){

        // The picture is sent as Base64 text inside the request, together with its file name and
        // the note.
        String base64Str = bitmapToString(bitmap);

        EasyHttp.post(this)
                .api(new UploadAuthPicApi().setFileData(base64Str).setFileName(filename).setNote(et_content.getText().toString()))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject jsonObject) {

                        // An upload counts only when the server's flag is true; the upload that
                        // brings the count to allPicCount closes the progress, shows the success
                        // toast and finishes.
                        if(jsonObject.getBoolean("flag")){
                            successPicCount++;

                            if(allPicCount==successPicCount){
                                tipView.dismissProcess();

                                Utils.showtoast(RenZhengActivity.this,"提交成功，请等待审核");
                                finish();

                            }
                        }else{
                            tipView.dismissProcess();
                            tipView.showFail("上传失败");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }


                });
    }


    //提交认证
    private void renzhengSubmit(final List<PicBean> finalBitMapList){

        // The note is posted first on its own; picture uploads start only after the server answers
        // with flag true.
        EasyHttp.post(this)
                .api(new SubmitAuthApi().setNote(et_content.getText().toString()))
                .request(new OnHttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(JSONObject jsonObject) {

                        if(jsonObject.getBoolean("flag")){

                            // One upload request is started per picture in a loop without waiting
                            // for the previous one, so answers may arrive in any order and the
                            // shared counter decides completion.
                            for (int i = 0; i < finalBitMapList.size(); i++) {
                                uploadImage(finalBitMapList.get(i).getBitmap(),finalBitMapList.get(i).getFileName());
                            }

                        }else{
                            tipView.dismissProcess();
                            tipView.showFail("提交失败");
                        }


                    }

                    @Override
                    public void onFail(Exception e) {
                        tipView.dismissProcess();
                        tipView.showFail(e.getMessage());
                    }


                });
    }



    public String bitmapToString(Bitmap bitmap){
        //将Bitmap转换成字符串
        ByteArrayOutputStream bStream=new ByteArrayOutputStream();
        // Re-encodes as JPEG at quality 70, then Base64-encodes the bytes with Base64.DEFAULT,
        // which breaks the text into lines.
        bitmap.compress(Bitmap.CompressFormat.JPEG,70,bStream);
        byte[] bytes=bStream.toByteArray();
        return Base64.encodeToString(bytes,Base64.DEFAULT);
    }






}
