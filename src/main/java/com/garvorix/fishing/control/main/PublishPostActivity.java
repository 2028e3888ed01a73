/*
 * Lets the user build a post or guide as an ordered list of text, picture and video blocks,
 * reorder them by dragging, and publish them. All blocks live in entityList, which the adapter,
 * the drag callback, the view holders and the upload steps all read and change; the list order is
 * the order that gets sent. A picture block starts its own upload when first bound and stores the
 * returned URL in its content. Commit checks that every picture has a URL, then uploadVideo
 * uploads the first video block and, once that succeeds, uploadPost serializes the list and sends
 * it. A draft passed in the intent restores the screen, and onDestroy writes an unpublished screen
 * back to the cached draft list.
 */
package com.garvorix.fishing.control.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.oss.OSSUpload;
import com.alranex.oss.VideoOss;
import com.alranex.oss.views.UploadSingleView;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.URL;
import com.garvorix.fishing.bo.MainBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.dialog.VideoUploadDialog;
import com.garvorix.fishing.entity.DraftEntity;
import com.garvorix.fishing.entity.FishLocation;
import com.garvorix.fishing.entity.PublishPostEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 钓点帖子发布
 */
public class PublishPostActivity extends BaseActivity {

    @FindViewById(id = R.id.recycler_view)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.text)
    private View textIv;
    @FindViewById(id = R.id.camera)
    private View cameraIv;
    @FindViewById(id = R.id.video)
    private View videoIv;
    @FindViewById(id = R.id.confirm)
    private View confirmTv;
    @FindViewById(id = R.id.title)
    private EditText titleEt;
    @FindViewById(id = R.id.type)
    private TextView typeTv;
    @FindViewById(id = R.id.guide)
    private TextView guideTv;
    /**
     * Either "tie" or "guide" as checked in initData; it picks the heading labels and is sent with
     * the post and stored in drafts.
     */
    private String type;

    /**
     * Blocks in display and publish order; type 1 is text, 2 is picture and 3 is video, and the
     * same number is the adapter's view type. initData replaces the whole list when a draft is
     * loaded.
     */
    private List<PublishPostEntity> entityList = new ArrayList<>();
    /**
     * Non-null only when the screen was opened from a draft; that draft's position in the cached
     * list is the intent's INDEX extra, used on publish and on save.
     */
    private DraftEntity draftEntity;
    /**
     * Created while the activity is built on the main thread, so runnables posted from upload
     * callbacks run on the UI thread.
     */
    private Handler mHandler = new Handler();
    private String lakeId;
    /**
     * Caps the number of picture blocks in the whole post, not per gallery pick.
     */
    private int MAX_NUMBER = 5;
    private String province;
    private String city;
    private String area;
    private VideoUploadDialog videoUploadDialog;

    /**
     * Tells the toolbar buttons apart by view identity, since one listener is shared by all four.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == textIv) {
                // Adds an empty text block at the end; the row's TextWatcher fills its content as
                // the user types.
                PublishPostEntity textEntity = new PublishPostEntity();
                textEntity.setType(1);
                entityList.add(textEntity);
                adapter.notifyDataSetChanged();
            } else if (v == cameraIv) {
                if (getPictureNumber() == MAX_NUMBER) {
                    PrintUtil.toastMakeText("只能选择" + MAX_NUMBER + "张图片");
                } else {
                    // Only the remaining slots can be picked; with 3 pictures already in the list,
                    // the gallery allows 5 - 3 = 2 more.
                    PictureSelector.create(mActivity).openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(MAX_NUMBER - getPictureNumber())
                            .forResult(CHOOSE_PICTURE);
                }
            } else if (v == videoIv) {
                // A post holds one video, and uploadVideo only uploads the first video block it
                // finds.
                if (isContainVideo()) {
                    PrintUtil.toastMakeText("只能上传一个视频");
                } else {
                    PictureSelector.create(mActivity).openGallery(PictureMimeType.ofVideo())
                            .maxSelectNum(1)
                            .forResult(CHOOSE_VIDEO);
                }

            } else if (v == confirmTv) {
                commit();
            }
        }
    };

    /**
     * init works with the layout's views, so it runs after setContentView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_publish);
        init();
    }

    private void init() {
        // Both storage clients are set up before anything is bound: binding a picture row starts
        // its upload, and upload() reads the video credentials from VideoOss.
        OSSUpload.getUpload().init(mActivity, URL.ALIYUN_OSS);
        VideoOss.getOss().init(mActivity, URL.ALIYUN_VIDEO_OSS);
        waitDialog = new WaitDialog(mActivity);
        videoUploadDialog = new VideoUploadDialog(mActivity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Attaching the touch helper enables long-press dragging, which reorders entityList
        // through the callback below.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        textIv.setOnClickListener(clickListener);
        cameraIv.setOnClickListener(clickListener);
        videoIv.setOnClickListener(clickListener);
        confirmTv.setOnClickListener(clickListener);
        // Runs after the adapter is attached, so the refresh after a draft is loaded reaches the
        // list on screen.
        initData();
    }

    private void initData() {
        draftEntity = (DraftEntity) getIntent().getSerializableExtra("DATA");
        if (draftEntity == null) {
            // A new post takes province, city and district from the location JSON cached under
            // "LOCATION".
            FishLocation fishLocation = JSONUtil.getObj(StringCache.get("LOCATION"),
                    FishLocation.class);
            type = getIntent().getStringExtra("TYPE");
            //获取定位地址
            province = fishLocation.getProvince();
            city = fishLocation.getCity();
            area = fishLocation.getDistrict();
            lakeId = getIntent().getStringExtra("ID");
        } else {
            type = draftEntity.getType();
            province = draftEntity.getProvince();
            city = draftEntity.getCity();
            area = draftEntity.getArea();
            lakeId = draftEntity.getLakeId();
            titleEt.setText(draftEntity.getTitle());
            // Draft content is the same block JSON that onDestroy and uploadPost produce, so
            // picture blocks keep their uploaded URLs and are only displayed again, not uploaded
            // again.
            entityList = JSONUtil.getListObj(draftEntity.getContent(), PublishPostEntity.class);
            adapter.notifyDataSetChanged();
        }

        // Any other type leaves both labels as they are in the layout.
        if ("tie".equals(type)) {
            typeTv.setText("发布帖子");
            guideTv.setText("帖子");
        } else if ("guide".equals(type)) {
            typeTv.setText("发布攻略");
            guideTv.setText("攻略");
        }
    }

    /**
     * Checks run in this order: non-empty title, at least one block, at least one picture, and
     * every picture uploaded; text and video blocks are not checked here.
     */
    private void commit() {
        String title = titleEt.getText().toString();
        if (TextUtils.isEmpty(title)) {
            PrintUtil.toastMakeText("请输入标题");
            return;
        }

        if (entityList == null || entityList.size() < 1) {
            PrintUtil.toastMakeText("请填写内容上传");
            return;
        }

        if (!isContainPicture()) {
            PrintUtil.toastMakeText("最少选择一张图片上传");
            return;
        }

        for (int i = 0; i < entityList.size(); i++) {
            PublishPostEntity entity = entityList.get(i);
            // A picture's content stays empty until its upload succeeds, so publishing waits for
            // every picture.
            if (entity.isPicture()) {
                if (TextUtils.isEmpty(entity.getContent())) {
                    PrintUtil.toastMakeText("请等待图片上传");
                    return;
                }
            }
        }
        //上传视频
        uploadVideo();
    }

    //帖子内容上传
    private void uploadPost() {
        // Title and content are read again at send time, after the video upload has written its id
        // into the video block.
        String title = titleEt.getText().toString();
        // The block list is sent as JSON in its current order; picture blocks carry their URLs and
        // the video block carries its video id.
        String content = JSONUtil.toString(entityList);
        waitDialog.show();
        MainBo.savePost(lakeId, title,
                content,
                province,
                city,
                area,
                type, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        // On success, isPublish stops onDestroy from saving a draft, and a post
                        // opened from a draft removes that draft at INDEX from the cache.
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText(typeTv.getText().toString() + "成功");
                            isPublish = true;
                            if(draftEntity != null){
                                List<DraftEntity> draftEntityList = JSONUtil.getListObj(StringCache.get("DRAFT_ENTITY_LIST")
                                        ,DraftEntity.class);
                                draftEntityList.remove(getIntent().getIntExtra("INDEX",0));
                                StringCache.put("DRAFT_ENTITY_LIST",JSONUtil.toString(draftEntityList));
                            }

                        } else {
                            // On failure isPublish stays false, so the finish below lets onDestroy
                            // save the screen as a draft, as the message says.
                            PrintUtil.toastMakeText(result.getErrorMsg() + ",已保存到草稿箱，请稍后上传");
                        }
                        // The screen closes whether or not the server accepted the post.
                        finish();
                        waitDialog.dismiss();
                    }
                });
    }

    /**
     * Set only after a successful publish; onDestroy reads it to decide whether to save a draft.
     */
    private boolean isPublish = false;


    // 未发布时，退出页面将内容保存到草稿箱
    @Override
    protected void onDestroy() {
        // Runs on every destroy that is not a successful publish, including a publish the server
        // rejected.
        if (!isPublish) {
            String title = titleEt.getText().toString();
            String content = JSONUtil.toString(entityList);
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                List<DraftEntity> draftEntityList = JSONUtil.getListObj(StringCache.get("DRAFT_ENTITY_LIST"),
                        DraftEntity.class);
                // The cache may hold no draft list yet, so a new one is started.
                if (draftEntityList == null) {
                    draftEntityList = new ArrayList<>();
                }

                // A new draft takes every field from this screen; a restored draft keeps its type,
                // place and lake and only updates title, content and time.
                if (draftEntity == null) {
                    //存入草稿箱
                    draftEntity = new DraftEntity();
                    draftEntity.setType(type);
                    draftEntity.setContent(content);
                    draftEntity.setTitle(title);
                    draftEntity.setCreateTime(System.currentTimeMillis());
                    draftEntity.setProvince(province);
                    draftEntity.setCity(city);
                    draftEntity.setArea(area);
                    draftEntity.setLakeId(lakeId);
                }else{
                    // The old entry is removed and the updated one put first, so the last-edited
                    // draft leads; editing C in [A, B, C] with INDEX 2 gives [C, A, B].
                    draftEntityList.remove(getIntent().getIntExtra("INDEX",0));
                    draftEntity.setContent(content);
                    draftEntity.setTitle(title);
                    draftEntity.setCreateTime(System.currentTimeMillis());
                }

                // New and updated drafts both go to the front of the list before it is written
                // back.
                draftEntityList.add(0, draftEntity);
                StringCache.put("DRAFT_ENTITY_LIST", JSONUtil.toString(draftEntityList));
                PrintUtil.toastMakeText("帖子已保存至草稿箱");
            }
        }
        super.onDestroy();
    }

    /**
     * Finds the first video block and hands over to the asynchronous upload, whose success
     * callback then calls uploadPost; with no video, the post is sent at once.
     */
    private void uploadVideo() {
        boolean upload = false;
        for (int i = 0; i < entityList.size(); i++) {
            PublishPostEntity entity = entityList.get(i);
            if (entity.isVideo()) {
                upload(i);
                upload = true;
                break;
            }
        }
        if (!upload) {
            uploadPost();
        }
    }

    /**
     * Uploads one video block, writes its returned id into that block's content, and then calls
     * uploadPost on the main thread.
     */
    private void upload(final int position) {
        final PublishPostEntity entity = entityList.get(position);
        // A new upload client is built and initialized for each publish attempt.
        VODSVideoUploadClient vodsVideoUploadClient = new VODSVideoUploadClientImpl(mActivity);
        vodsVideoUploadClient.init();
        // Each request is retried up to 2 times, with connection and socket timeouts of 15 * 1000
        // ms, which is 15 seconds.
        VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)
                .setConnectionTimeout(15 * 1000)
                .setSocketTimeout(15 * 1000)
                .build();
        SvideoInfo svideoInfo = new SvideoInfo();
        // The video is titled with its file name.
        svideoInfo.setTitle(new File(entity.getPath()).getName());
        svideoInfo.setDesc("");
        svideoInfo.setCateId(1);
        // Posted to the handler so the dialog is shown on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                videoUploadDialog.show();
            }
        });
        // The same file path is given as both the cover image path and the video path; the
        // credentials and token come from VideoOss, which init set up.
        VodSessionCreateInfo vodSessionCreateInfo = new VodSessionCreateInfo.Builder()
                .setImagePath(entity.getPath())
                .setVideoPath(entity.getPath())
                .setAccessKeyId(VideoOss.getOss().getAccesskeyid())
                .setAccessKeySecret(VideoOss.getOss().getAccesskeysecret())
                .setSecurityToken(VideoOss.getOss().getToken())
                .setExpriedTime(String.valueOf(3600000)).setRequestID(null)
                .setIsTranscode(true).setSvideoInfo(svideoInfo)
                .setVodHttpClientConfig(vodHttpClientConfig).build();

        vodsVideoUploadClient.uploadWithVideoAndImg(vodSessionCreateInfo, new VODSVideoUploadCallback() {
            @Override
            public void onUploadSucceed(String videoId, String imageUrl) {
                PrintUtil.log("http上传成功,videoId:" + videoId);
                // The id must be in the block before uploadPost serializes entityList, or the post
                // would lack the video.
                entity.setContent(videoId);
                videoUploadDialog.dismiss();
                // uploadPost is posted to the handler so it runs on the UI thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadPost();
                    }
                });
            }

            @Override
            public void onUploadFailed(String code, String message) {
                // On failure, uploadPost is never reached and nothing is sent. The dialog closes
                // and the user is told, so publishing again retries the upload.
                PrintUtil.log("http上传失败:" + message);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoUploadDialog.dismiss();
                        PrintUtil.toastMakeText("视频上传失败,请重新上传");
                    }
                });
            }

            @Override
            public void onUploadProgress(long uploadedSize, long totalSize) {
                // The multiply happens on longs before the divide; 30 of 120 bytes gives 100 * 30
                // / 120 = 25.
                final int progress = (int)(100*uploadedSize/totalSize);
                PrintUtil.log("http上传:" + progress);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoUploadDialog.setProgress(progress);
                        // Shows the dialog again if it has been closed while the upload is still
                        // reporting progress.
                        if(videoUploadDialog != null && !videoUploadDialog.isShowing()){
                            videoUploadDialog.show();
                        }
                    }
                });

            }

            @Override
            public void onUploadRetry(String code, String message) {
            }

            @Override
            public void onUploadRetryResume() {
            }

            @Override
            public void onSTSTokenExpried() {
                // Hands the current credentials and token from VideoOss back to the client when it
                // reports that its token has expired.
                vodsVideoUploadClient.refreshSTSToken(
                        VideoOss.getOss().getAccesskeyid(),
                        VideoOss.getOss().getAccesskeysecret(),
                        VideoOss.getOss().getToken(),
                        String.valueOf(3600000));
            }
        });
    }

    /**
     * Shown while uploadPost waits for the server and dismissed in its callback.
     */
    private WaitDialog waitDialog;

    /**
     * Only logs each event; the video upload above uses its own callback.
     */
    private VideoOss.VideoUploadCallback videoUploadCallback = new VideoOss.VideoUploadCallback() {
        @Override
        public void onUploadSucceed(final String videoId, String imageUrl) {
            PrintUtil.log("上传成功");
        }

        @Override
        public void onUploadProgress(long uploadedSize, long totalSize, int pct) {
            PrintUtil.log("上传:" + pct);
        }

        @Override
        public void onUploadFailed(String code, String message) {
            PrintUtil.log("上传失败:" + message);
        }
    };

    /**
     * Request codes that tie gallery results in onActivityResult back to the camera and video
     * buttons.
     */
    public static final int CHOOSE_PICTURE = 130;
    public static final int CHOOSE_VIDEO = 131;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled selections change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_PICTURE) {
                // Each chosen picture becomes a type-2 block with its local path and empty
                // content, so binding its row starts the upload.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList == null || selectList.size() < 1) {
                    return;
                }
                int size = selectList.size();
                for (int i = 0; i < size; i++) {
                    LocalMedia localMedia = selectList.get(i);
                    PublishPostEntity photoEntity = new PublishPostEntity();
                    photoEntity.setType(2);
                    photoEntity.setPath(localMedia.getPath());
                    entityList.add(photoEntity);
                }
                adapter.notifyDataSetChanged();
            } else if (requestCode == CHOOSE_VIDEO) {
                // The chosen video becomes a type-3 block with its local path; its content stays
                // empty until upload() stores the id.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < selectList.size(); i++) {
                    LocalMedia localMedia = selectList.get(i);
                    PublishPostEntity entity = new PublishPostEntity();
                    entity.setType(3);
                    entity.setPath(localMedia.getPath());
                    entityList.add(entity);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Used to allow only one video block per post.
     */
    public boolean isContainVideo() {
        boolean isContain = false;
        for (int i = 0; i < entityList.size(); i++) {
            PublishPostEntity entity = entityList.get(i);
            if (entity.isVideo()) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Commit needs at least one picture block.
     */
    public boolean isContainPicture() {
        boolean isContain = false;
        for (int i = 0; i < entityList.size(); i++) {
            PublishPostEntity entity = entityList.get(i);
            if (entity.isPicture()) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Counts picture blocks for the MAX_NUMBER limit and for how many more the gallery may pick.
     */
    public int getPictureNumber() {
        int number = 0;
        for (int i = 0; i < entityList.size(); i++) {
            PublishPostEntity entity = entityList.get(i);
            if (entity.isPicture()) {
                number++;
            }
        }
        return number;
    }

    private ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
        // 触发移动事件依赖的方法，判断拖动的方向
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // A grid could drag in four directions, but init uses a linear layout, so rows move
            // only up and down; swiping is off in both cases.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        }

        // 触发移动事件依赖的方法，移动过程中改变数据集以及刷新UI（拖动）
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            //得到当拖拽的viewHolder的Position
            int fromPosition = viewHolder.getAdapterPosition();
            //拿到当前拖拽到的目标item的Position
            int toPosition = target.getAdapterPosition();
            // Adjacent swaps shift the blocks in between; moving from 1 to 3 in [a, b, c, d] swaps
            // (1, 2) and then (2, 3), giving [a, c, d, b].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(entityList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(entityList, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);

            // The full refresh rebinds every holder, so each holder's stored position matches the
            // new order.
            adapter.notifyDataSetChanged();
            return false;
        }

        // 触发滑动事件依赖的方法
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Highlights the row being dragged; clearView resets it when the drag ends.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // clearView方法中改变状态
            // 在一个拖动或者滑动的交互结束后，clearView方法被调用，该方法可以用于清除一些状态
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Keeps the default, so a long press on a row starts a drag.
        @Override
        public boolean isLongPressDragEnabled() {
            return super.isLongPressDragEnabled();
        }
    };

    /**
     * The holder stores the block and position from the last bind; its listeners are made once in
     * the constructor and read these fields, so they act on whatever block is bound now.
     */
    class PostViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private View deleteIv;
        private EditText contentEt;
        int position;
        PublishPostEntity entity;

        public void setPosition(int position) {
            this.position = position;
        }

        public void setEntity(PublishPostEntity entity) {
            this.entity = entity;
        }

        public PostViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            // Only some row layouts contain a delete button or a text field, hence the null checks
            // below.
            deleteIv = itemView.findViewById(R.id.delete);
            contentEt = itemView.findViewById(R.id.content);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a video row plays the local file in the picker's video player; other
                    // rows ignore taps.
                    if (entity.isVideo()) {
                        PictureSelector.create(mActivity).externalPictureVideo(entity.getPath());
                    }
                }
            });
            if (deleteIv != null) {
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the bound position; the full refresh then rebinds the other
                        // rows with their shifted positions.
                        entityList.remove(position);
                        adapter.notifyDataSetChanged();
                        PrintUtil.toastMakeText("删除成功");
                    }
                });
            }
            if (contentEt != null) {
                contentEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit is written into the block at the bound position, so
                        // serializing entityList picks up the typed text without reading the
                        // views.
                        String content = contentEt.getText().toString();
                        entityList.get(position).setContent(content);
                    }
                });
            }
        }
    }

    public RecyclerView.Adapter<PostViewHolder> adapter = new RecyclerView.Adapter<PostViewHolder>() {

        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // The view type equals the block type; any type other than 1 or 2 gets the video
            // layout.
            if (viewType == 1) {
                view = mInflater.inflate(R.layout.item_post_upload_text, null);
            } else if (viewType == 2) {
                view = mInflater.inflate(R.layout.item_post_upload_imageview, null);
            } else {
                view = mInflater.inflate(R.layout.item_post_upload_video, null);
            }
            return new PostViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PostViewHolder holder, final int position) {
            holder.setEntity(entityList.get(position));
            // The position is set before setText below, because setText fires this holder's
            // TextWatcher, which writes into the block at that position.
            holder.setPosition(position);
            final PublishPostEntity entity = entityList.get(position);
            if (entity.getType() == 1) {
                holder.contentEt.setText(entity.getContent());
            } else if (entity.getType() == 2) {
                final View view = holder.view.findViewById(R.id.image_layout);
                final UploadSingleView uploadSingleView = holder.view.findViewById(R.id.upload_view);
                // Empty content means the picture has no URL yet, so binding starts its upload; a
                // block that already has a URL is only displayed from its path.
                if (TextUtils.isEmpty(entity.getContent())) {
                    uploadSingleView.upload("diaoyu/img", entity.getPath());
                    uploadSingleView.setUploadCallBack(new UploadSingleView.UploadCallBack() {
                        @Override
                        public void onSuccess(String fileUrl) {
                            // The URL is stored in the entity the row was bound to, so rows
                            // deleted or moved meanwhile do not send it to another row.
                            entity.setContent(fileUrl);
                        }
                    });
                } else {
                    uploadSingleView.display(entity.getPath());
                }

            } else if (entity.getType() == 3) {
                final View view = holder.view.findViewById(R.id.video_layout);
                ImageView imageView = holder.view.findViewById(R.id.cover);
                String path = entity.getPath();
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The thumbnail is rebuilt from the file on every bind.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND); // 生成视频缩略图
                imageView.setImageBitmap(bitmap);
            }
        }


        @Override
        public int getItemCount() {
            // The row count always follows entityList, which is changed in place or replaced in
            // initData before each refresh.
            return entityList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return entityList.get(position).getType();
        }
    };

}
