/*
 * Identity-verification page. The user writes a note and attaches up to three images, taken with
 * the camera or picked from the gallery. Each image is decoded at reduced size and wrapped in a
 * PicBean. The same object is added to both mDatas and the adapter, and removed from both at the
 * same position, so the two lists stay index-aligned. Submitting posts the note first; only after
 * it succeeds is each image posted separately. submitSuccessCount counts successful image uploads,
 * and when it equals mDatas.size() the page shows success, marks the auth status and closes.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.XXPermissions;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.http.EasyHttp;
import com.renrivio.zhonghangcai.http.listener.OnHttpListener;
import com.renrivio.zhonghangcai.http.request.PostRequest;
import com.renrivio.zhonghangcai.ui.dialog.MenuDialog;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.util.BitmapUtil;
import com.renrivio.zhonghangcai.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnChildClickListener so the delete button inside each image item reaches onChildClick
 * with that item's position.
 */
public final class RenZhengActivity extends BaseActivity implements BaseAdapter.OnChildClickListener {

    private EditText mContentView;

    private PicAdapter mAdapter;
    private List<PicBean> mDatas;
    private TipDialog.Builder mDialog;

    private ActivityResultLauncher<String> mLauncher; // 用于获取权限


    @Override
    protected int getLayoutId() {
        return R.layout.activity_renzheng;
    }



    @Override
    public void initView() {
        mDialog = new TipDialog.Builder(this);
        mContentView = findViewById(R.id.et_content);

        RecyclerView recyclerView = findViewById(R.id.rv_pic);
        mAdapter = new PicAdapter(this);
        mAdapter.setOnChildClickListener(R.id.tv_delete,this);

        recyclerView.setAdapter(mAdapter);

        // The 5 is only an initial capacity; the three-image limit is enforced in onClick.
        mDatas = new ArrayList<>(5);

        setOnClickListener(R.id.ib_choose_pic, R.id.btn_enter);

        // Registered during initView because an AndroidX result launcher must be registered before
        // the activity is started; launching it later would fail.
        mLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
            if (result){ // 获取权限
                openCamera();
            }else {
                mDialog.showError("获取相机权限失败");
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id==R.id.btn_enter){ // 提交验证

            // 没有选择图片
            if (mDatas.isEmpty()){
                mDialog.showWarning("请选择图片");
                return;
            }

            // 输入框为空
            if (StringUtil.isEmpty(mContentView.getText().toString())){
                mDialog.showWarning("请输入文字");
                return;
            }

            // The loading tip stays up across the note request and all image requests until the
            // final success or an error replaces it.
            mDialog.showLoading("正在提交");
            submitAuth(); // 提交文字
        }
        // 选择照片
        else if (id==R.id.ib_choose_pic){
            // Images are added one at a time through setPic, so the size reaches 3 and never jumps
            // past it; equality is enough.
            if (mDatas.size()==3){
                mDialog.showWarning("最多选择三张图片");
                return;
            }

            new MenuDialog.Builder(this)
                    .setList("拍摄", "从手机相册选择")
                    .setListener((dialog, position, string) -> {
                        if (position==0){
                            // 判断是否有拍照权限，没有则申请，有则直接进入拍摄页面
                            if (ContextCompat.checkSelfPermission(RenZhengActivity.this, Manifest.permission.CAMERA)==PackageManager.PERMISSION_DENIED) {
                                mLauncher.launch(Manifest.permission.CAMERA);
                            }else {
                                openCamera();
                            }
                        }else if (position==1){
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                                XXPermissions.with(this).permission(Manifest.permission.READ_MEDIA_IMAGES).request((permissions, all) -> {
                                    openGallery();
                                });
                            }else {
                                openGallery();
                            }
                        }
                    }).show();
        }
    }


    /**
     * Callers pass null when decoding failed; an empty or missing path still adds the image, but
     * with an empty file name.
     */
    public void setPic(Bitmap bitmap,String path){
        // 图片读不出来时不添加
        if (bitmap == null) {
            return;
        }
        String fileName;
        if (StringUtil.isEmpty(path) || ! new File(path).exists()){
            fileName = "";
        }else {
            fileName= new File(path).getName();
        }
        PicBean picBean=new PicBean();
        picBean.setBitmap(bitmap);
        picBean.setFileName(fileName);

        mDatas.add(picBean);

        mAdapter.addItem(picBean);
    }

    private void openCamera(){
        // 创建要保存图片的文件
        String fileName=DateFormat.format("yyyyMMdd_hhmmss",Calendar.getInstance(Locale.CHINA))+".jpg";
        File out= new File(getFilesDir(),fileName);

        // 兼容android7.0,需要使用内容提供者
        Uri outUri = FileProvider.getUriForFile(RenZhengActivity.this, "com.renrivio.zhonghangcai.provider", out);
        // 创建表示图像要存放的位置的intent
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 添加一个临时权限标志
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 指定图像的输出文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);

        // 临时文件路径，后续压缩上传要用到
        String tempPath=out.getAbsolutePath();

        // 启动活动
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK) {

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Both dimensions are quartered, so a 4000x3000 photo decodes to 1000x750, using
                // one sixteenth of the pixel memory.
                opts.inSampleSize = 4; // 使用缩放将1/4大小
                opts.inJustDecodeBounds = false; // 不只是解码边界

                Bitmap bitmap = BitmapFactory.decodeFile(tempPath,opts);

                setPic(bitmap,tempPath);
            }
        });
    }

    private void openGallery(){
        Intent intent=new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, (resultCode, data) -> {
            // Checked before the result code because a cancelled picker may return no Intent at
            // all.
            if (data==null){
                return;
            }
            if (resultCode==RESULT_OK){
                Uri uri = data.getData();
                Bitmap bitmap=null;
                String path="";

                if (uri == null) {
                    return;
                }
                String scheme = uri.getScheme();
                // If the cursor is null, the DATA column is absent or no row exists, path stays
                // empty; decodeFile then returns null and setPic skips the image.
                if(ContentResolver.SCHEME_CONTENT.equals(scheme)){
                    // 通过content重新获取文件的真实路径
                    String[] projection = { MediaStore.Images.ImageColumns.DATA };
                    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                    if (cursor != null){
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (columnIndex >= 0 && cursor.moveToFirst()) {
                            path = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    }
                }else if(ContentResolver.SCHEME_FILE.equals(scheme)){
                    // file 协议直接取路径
                    path= uri.getPath();
                }


                // 按上传时的最长边（800px）缩放解码，不把原图整张读进内存
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                // Integer division gives 4000/800 = 5 for a 4000x3000 image, and the decoder
                // rounds that down to the power of two 4, giving 1000x750. Images whose longest
                // side is under 800 get 0, which the decoder treats as 1, meaning no scaling.
                opts.inSampleSize = Math.max(opts.outWidth, opts.outHeight) / 800;
                opts.inJustDecodeBounds = false;
                bitmap=BitmapFactory.decodeFile(path, opts);

                setPic(bitmap,path);
            }
        });
    }

    /**
     * 提交文字
     */
    private void submitAuth(){
        PostRequest request= EasyHttp.post(this)
                .api("/user/modifyUserInfo/submitAuthNote")
                .addParams("note",mContentView.getText().toString());
        request.request(new OnHttpListener<String>() {
            @Override
            public void onSucceed(String t) {
                // 重新开始计数
                submitSuccessCount = 0;
                // 提交图片
                for (PicBean picBean : mDatas) {
                    // All image requests are started together without waiting for one another, so
                    // the order of completion is not fixed; only the count decides when all have
                    // finished.
                    submitAttach(picBean);
                }
            }

            @Override
            public void onFail(Exception e) {
                mDialog.showError(e.getMessage());
            }
        });
    }

    // 提交成功次数
    private int submitSuccessCount;
    /**
     * 提交照片和文件名称
     * @param picBean 对象
     */
    private void submitAttach(PicBean picBean){
        // Each bitmap is scaled by BitmapUtil and Base64-encoded, so the image travels as a string
        // parameter next to its file name.
        String fileData= BitmapUtil.bitmapToBase64( BitmapUtil.scaleBitmap(picBean.getBitmap()));

        PostRequest request=EasyHttp.post(this)
                .api("/user/modifyUserInfo/submitAuthAttach")
                .addParams("fileData",fileData)
                .addParams("fileName",picBean.getFileName());
        request.request(new OnHttpListener<String>() {
            @Override
            public void onSucceed(String result) {
                submitSuccessCount++;
                // Compared against the list's current size; if any upload fails the count never
                // reaches it, and only the error tip is shown.
                if (submitSuccessCount==mDatas.size()) {
                    // 做一个成功的提示
                    mDialog.showSuccess("提交成功，请等待审核");
                    // 更新当前认证状态为审核中
                    UserManager.getInstance().setAuthStatus("3");
                    // 延迟2秒结束认证页面
                    postDelayed(() -> finish(), 2000);
                }
            }

            @Override
            public void onFail(Exception e) {
                mDialog.showError(e.getMessage());
            }
        });
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
        // Both removals use the same position, which keeps mDatas and the adapter aligned for
        // later removals and for submission.
        mDatas.remove(position);
        mAdapter.removeItem(position);
    }


    /**
     * Holds one decoded image and the file name sent with it; the name is empty when no file path
     * could be found.
     */
    private static final class PicBean{

        private String fileName;
        private Bitmap bitmap;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    /**
     * Shows each PicBean's bitmap in the item_pic layout; deleting is handled by the activity
     * through the child click on tv_delete.
     */
    private static final class PicAdapter extends AppAdapter<PicBean> {

        private PicAdapter(Context context) {
            super(context);
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final ImageView mImageView;

            private ViewHolder() {
                super(R.layout.item_pic);
                mImageView = findViewById(R.id.iv_pic);
            }

            @Override
            public void onBindView(int position) {
                // The bitmap is already reduced in size, so binding sets it directly without any
                // further decoding.
                mImageView.setImageBitmap(getItem(position).getBitmap());
            }
        }
    }
}
