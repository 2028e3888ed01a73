/*
 * Shows a pond's user evaluations in a paged list. setLakeId must be called before the view is
 * created, because onCreateView calls init, which loads page 0 at once. initData reloads from the
 * first page, and loadMoreData appends the next one. Both share pageNum and entityList with the
 * adapter. Each row shows an avatar, a rating, text and a strip of thumbnails. Tapping a thumbnail
 * opens an image pager; tapping elsewhere on the row opens the evaluation's detail screen.
 */
package com.garvorix.fishing.control.fishing.pond;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alranex.android.geek.GeekFragment;
import com.alranex.android.geek.ImagePageActivity;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.utils.Window;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.FishingBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.control.user.ticket.EvaluationDetailActivity;
import com.garvorix.fishing.entity.EvaluationEntity;
import com.garvorix.fishing.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class FishingPondEvaluationFragment extends GeekFragment {

    private EmptyView emptyView;

    @FindViewById(id = R.id.list_view)
    private ListView listView;

    private String lakeId;

    private List<EvaluationEntity> entityList = new ArrayList<>();

    /**
     * Next page to request. initData resets it to 0, and each successful load that returns rows
     * advances it.
     */
    private int pageNum = 0;

    public void setLakeId(String lakeId) {
        this.lakeId = lakeId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must exist before init runs, since init sets the list adapter.
        View view = setContentView(inflater, R.layout.fragment_fishing_pond_news, container,false);
        init();
        return view;
    }

    private void init() {
        // Created here, but attached to the layout only when the first response arrives.
        emptyView = new EmptyView(mActivity);
        emptyView.setNoData("暂无相关渔评价~");
        listView.setAdapter(adapter);
        initData();

    }

    private void initData() {
        WaitDialog waitDialog = WaitDialog.show(mActivity);
        pageNum = 0;
        FishingBo.getEvaluationList(pageNum, lakeId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // The empty view is attached to the list's parent only once. The parent check
                // stops a later reload from adding it a second time. The list then shows this view
                // whenever the adapter has zero rows.
                if (emptyView.getParent() == null) {
                    ((ViewGroup) listView.getParent()).addView(emptyView);
                    listView.setEmptyView(emptyView);
                }

                if(result.isSuccess()){
                    // Replaces any rows loaded before. pageNum becomes 1, so the next loadMoreData
                    // asks for page 1.
                    entityList = result.getListObj(EvaluationEntity.class);
                    adapter.notifyDataSetChanged();
                    pageNum++;
                }else{
                    result.printErrorMsg();
                }
                // Dismissed on both success and failure.
                waitDialog.dismiss();
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_evaluation_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setPosition(position);
            EvaluationEntity entity = entityList.get(position);
            // A null or empty URL gets the default avatar. Without this, a recycled row would keep
            // the previous user's image.
            if (!TextUtils.isEmpty(entity.getUserAvatarUrl())){
                GeekBitmap.display(mActivity, viewHolder.headIv, entity.getUserAvatarUrl());
            }else{
                viewHolder.headIv.setImageResource(R.mipmap.ic_default_head);
            }
            viewHolder.nickNameTv.setText(entity.getUserName());
            viewHolder.timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime()));
            viewHolder.ratingBar.setRating(entity.getScore());
            viewHolder.contentTv.setText(entity.getContent());
            // A recycled row still holds the thumbnails of its last evaluation. Clearing them
            // first keeps them from piling up.
            viewHolder.pictureLayout.removeAllViews();
            List<String> picList = entity.getPicList();
            for(int i = 0; i < picList.size(); i++){
                ImageView imageView = new ImageView(mActivity);
                // Each thumbnail is an 80 dp square with an 8 dp gap on its right, converted to
                // pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Window.toPx(80), Window.toPx(80));
                layoutParams.setMargins(0, 0, Window.toPx(8), 0);
                GeekBitmap.display(mActivity, imageView, picList.get(i));
                // A final copy of the loop index, since the anonymous listener can only capture
                // effectively final locals.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, ImagePageActivity.class);
                        // The whole list is passed as JSON with the tapped index, so the pager
                        // opens on that image. For example, the third thumbnail sends INDEX 2.
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX", finalI);
                        mActivity.startActivity(intent);
                    }
                });
                viewHolder.pictureLayout.addView(imageView, layoutParams);
            }
            return convertView;
        }

        class ViewHolder{
            int position;
            ImageView headIv;
            TextView nickNameTv;
            TextView timeTv;
            RatingBar ratingBar;
            TextView contentTv;
            LinearLayout pictureLayout;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View view){
                headIv = view.findViewById(R.id.head);
                nickNameTv = view.findViewById(R.id.nick_name);
                timeTv = view.findViewById(R.id.time);
                ratingBar = view.findViewById(R.id.score);
                contentTv = view.findViewById(R.id.content);
                pictureLayout = view.findViewById(R.id.picture_layout);
                // The listener is set once per inflated row and looks up the evaluation at click
                // time through position, which getView refreshes on every bind.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, EvaluationDetailActivity.class);
                        intent.putExtra("ID", entityList.get(position).getId());
                        startActivity(intent);
                    }
                });
            }
        }
    };

    /**
     * Appends the next page. loadMoreView is made visible while the request runs and hidden again
     * in the callback, whether it succeeds or fails.
     */
    public void loadMoreData(View loadMoreView) {
        loadMoreView.setVisibility(View.VISIBLE);
        FishingBo.getEvaluationList(pageNum, lakeId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    List<EvaluationEntity> moreList = result.getListObj(EvaluationEntity.class);
                    // A null or empty page leaves both the list and pageNum unchanged, so the next
                    // call asks for the same page again.
                    if(moreList != null && moreList.size() > 0){
                        entityList.addAll(moreList);
                        adapter.notifyDataSetChanged();
                        pageNum++;
                    }
                }else{
                    result.printErrorMsg();
                }
                if (loadMoreView != null) {
                    loadMoreView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
