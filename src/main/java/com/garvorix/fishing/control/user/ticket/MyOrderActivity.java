/*
 * Lists the user's orders, filtered by order state through tabs, with pull-to-refresh,
 * page-by-page loading on scroll and a per-row action chosen by each order's state. entityList,
 * pageNum and orderState are shared by the reload path (initData), the append path
 * (loadMoreCallBack) and the adapter that draws rows from entityList. A reload asks for page 0,
 * replaces the whole list and moves pageNum to 1. Each later scroll to the bottom requests pageNum
 * and appends that page. Tab changes, pull-to-refresh and every onResume all go through initData,
 * so any of them restarts paging for the selected state.
 */
package com.garvorix.fishing.control.user.ticket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.OrderBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.order.PayActivity;
import com.garvorix.fishing.dialog.OrderCodeDialog;
import com.garvorix.fishing.entity.OrderEntity;
import com.garvorix.fishing.views.EmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @FindViewById(id = R.id.tab_layout)
    private TabLayout tabLayout;
    @FindViewById(id = R.id.refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.list_view)
    private ListView listView;
    private EmptyView emptyView;

    private OrderCodeDialog orderCodeDialog;
    private WaitDialog waitDialog;

    /**
     * Tab labels; a tab's position indexes orderStateList, so both arrays must keep the same
     * length and order.
     */
    private String[] titleList = new String[]{"全部", "待付款", "待使用", "已使用"};
    /**
     * Order-state filter sent for each tab; index 0 sends the empty string, which is also
     * orderState's starting value.
     */
    private String[] orderStateList = new String[]{"", "unpaid", "haspaid", "hasuse"};

    private List<OrderEntity> entityList = new ArrayList<>();

    /**
     * Next page to request: reset to 0 by initData and advanced only after a successful non-empty
     * page.
     */
    private int pageNum = 0;
    /**
     * Filter for the selected tab; both load callbacks compare it with the value captured at
     * request time.
     */
    private String orderState = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initTabLayout, which uses the @FindViewById fields.
        setContentView(R.layout.activity_order_my);
        initTabLayout();
    }

    private void initTabLayout() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The empty view is only created here; it is attached to the list's parent after the first
        // answer arrives in initData.
        emptyView = new EmptyView(mActivity);
        emptyView.setNoData("暂无相关渔场票~");
        orderCodeDialog = new OrderCodeDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        // Tabs are added before the selection listener is registered, so adding them starts no
        // load; the first load comes from onResume with orderState "", matching index 0.
        for (int i = 0; i < titleList.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab().setText(titleList[i]);
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // Switching tabs changes the filter and reloads from page 0; reselecting the
                // current tab does nothing.
                orderState = orderStateList[index];
                initData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        listView.setAdapter(adapter);

        // LoadMoreListener calls loadMoreCallBack when the list is scrolled to the end.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        // The scroll listener turns pull-to-refresh on and off through these callbacks, so a swipe
        // is only taken as a refresh when the listener allows it.
        loadMoreListener.setOnSwipeIsValidCallBack(new LoadMoreListener.OnSwipeIsValidCallBack() {
            @Override
            public void setSwipeEnabledTrue() {
                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void setSwipeEnabledFalse() {
                swipeRefreshLayout.setEnabled(false);
            }
        });
        listView.setOnScrollListener(loadMoreListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the front, so the list matches the server after
        // any screen opened from here closes.
        initData();
    }


    private void initData() {
        // During a pull-to-refresh the spinner already shows progress, so the blocking wait dialog
        // is only shown for other reloads.
        if (!swipeRefreshLayout.isRefreshing()) {
            waitDialog.show();
        }
        // Example: a reload requests page 0; on success pageNum becomes 1, and the next loadMore
        // asks for page 1.
        pageNum = 0;
        // An answer for a tab that is no longer selected is dropped; the selected tab's load
        // fills the list and dismisses the dialog.
        final String state = orderState;
        OrderBo.getOrderList(pageNum, orderState, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (!state.equals(orderState)) {
                    return;
                }
                if (result.isSuccess()) {
                    // The list is replaced rather than cleared, and the adapter reads the field on
                    // each call, so notifyDataSetChanged picks up the new list.
                    entityList = result.getListObj(OrderEntity.class);
                    adapter.notifyDataSetChanged();
                    pageNum++;
                } else {
                    result.printErrorMsg();
                }
                // The empty view is attached only once; later answers find it already has a
                // parent.
                if (emptyView.getParent() == null) {
                    ((ViewGroup) listView.getParent()).addView(emptyView);
                    listView.setEmptyView(emptyView);
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Append path: called when the user reaches the list's end, it loads the next page for the
     * same filter.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void onScroll(int visibleItemCount) {

        }

        @Override
        public void loadMore(final View footerView) {
            // Captured so a page that arrives after a tab switch can be told apart from one for
            // the current tab.
            final String state = orderState;
            OrderBo.getOrderList(pageNum, orderState, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<OrderEntity> moreList = result.getListObj(OrderEntity.class);
                        // An empty page leaves pageNum unchanged, so the next scroll to the bottom
                        // asks for the same page again. A page of a tab no longer selected is
                        // dropped.
                        if (moreList != null && moreList.size() > 0 && state.equals(orderState)) {
                            entityList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            pageNum++;
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden after every answer, whether it succeeded, failed or was
                    // dropped.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Draws one row per entry in entityList; getItem returns the position itself, not the entity.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Views are recycled: a holder is built once per inflated row and kept in its tag.
                convertView = mInflater.inflate(R.layout.item_ticket_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The holder's click listeners are made once per view, so the position must be
            // refreshed on every bind or a recycled row would act on the order it showed before.
            viewHolder.setPosition(position);
            OrderEntity entity = entityList.get(position);

            // All three action views are hidden first so a recycled row does not keep buttons from
            // its earlier state; each branch below shows only the ones its state needs.
            viewHolder.payTv.setVisibility(View.GONE);
            viewHolder.useTv.setVisibility(View.GONE);
            viewHolder.refundTv.setVisibility(View.GONE);
            if ("unpaid".equals(entity.getOrderState())) {
                /**
                 * 待付款
                 */
                viewHolder.stateTv.setText("待付款");
                viewHolder.payTv.setVisibility(View.VISIBLE);
            } else if ("haspaid".equals(entity.getOrderState())) {
                /**
                 * 待使用
                 */
                viewHolder.stateTv.setText("待使用");
                // The label set on useTv is also what its click listener matches, so these strings
                // and the ones in the listener must stay identical.
                viewHolder.useTv.setVisibility(View.VISIBLE);
                viewHolder.useTv.setText("立即使用");
            } else if ("hasuse".equals(entity.getOrderState())) {
                /**
                 * 已使用
                 */

                viewHolder.stateTv.setText("已使用");
                viewHolder.useTv.setVisibility(View.VISIBLE);
                viewHolder.useTv.setText("立即评价");
            } else if ("finish".equals(entity.getOrderState())) {
                /**
                 * 已完成
                 */
                viewHolder.stateTv.setText("已使用");
                viewHolder.useTv.setVisibility(View.VISIBLE);
                viewHolder.useTv.setText("查看评价");
            } else if ("waitingrefund".equals(entity.getOrderState())) {
                /**
                 * 退款中
                 */
                viewHolder.stateTv.setText("待退款");
                // A refund in progress uses refundTv, which has no click listener, instead of
                // useTv.
                viewHolder.refundTv.setText("退款中…");
                viewHolder.refundTv.setVisibility(View.VISIBLE);
            } else if ("refundsuccess".equals(entity.getOrderState())) {
                /**
                 * 退款成功
                 */
                viewHolder.stateTv.setText("退款成功");
                viewHolder.useTv.setVisibility(View.VISIBLE);
                viewHolder.useTv.setText("查看详情");
            } else if ("refunderror".equals(entity.getOrderState())) {
                /**
                 * 退款失败
                 */
                viewHolder.stateTv.setText("退款失败");
                viewHolder.useTv.setVisibility(View.VISIBLE);
                viewHolder.useTv.setText("查看详情");
            } else if ("cancel".equals(entity.getOrderState())) {
                /**
                 * 已取消
                 */
                viewHolder.stateTv.setText("已取消");
                viewHolder.useTv.setVisibility(View.VISIBLE);
                viewHolder.useTv.setText("删除订单");
            }
            viewHolder.lakeNameTv.setText(entity.getLakeName());
            viewHolder.dateTv.setText(entity.getTicketDate() + "  " + entity.getBeginTime() + "-" + entity.getEndTime());
            // Example: a price of 80 is shown as "¥80/天".
            viewHolder.priceTv.setText("¥" + entity.getPrice() + "/天");
            // Type and count are joined with no separator, so type "A" and num 2 give "钓鱼类型：A2张".
            viewHolder.ticketTypeTv.setText("钓鱼类型：" + entity.getType() + entity.getNum() + "张");
            return convertView;
        }

        // Holds a row's views and the position last bound to it; its listeners read entityList at
        // click time through that position.
        class ViewHolder {
            TextView stateTv;
            TextView lakeNameTv;
            TextView dateTv;
            TextView priceTv;
            TextView ticketTypeTv;

            TextView payTv;
            TextView useTv;
            TextView refundTv;
            /**
             * Set by getView on every bind; each click handler reads it.
             */
            int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View view) {
                stateTv = view.findViewById(R.id.state);
                lakeNameTv = view.findViewById(R.id.lake_name);
                dateTv = view.findViewById(R.id.date);
                priceTv = view.findViewById(R.id.price);
                ticketTypeTv = view.findViewById(R.id.ticket_type);

                payTv = view.findViewById(R.id.pay);
                useTv = view.findViewById(R.id.use);
                refundTv = view.findViewById(R.id.refund);

                payTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, PayActivity.class);
                        // The order is passed to PayActivity under "DATA" as a Serializable extra.
                        intent.putExtra("DATA", (Serializable) entityList.get(position));
                        startActivity(intent);
                    }
                });

                useTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final OrderEntity entity = entityList.get(position);
                        // The action is picked from the label getView set for the order's state,
                        // not from the state itself.
                        String tip = useTv.getText().toString();
                        if ("立即使用".equals(tip)) {
                            // For an unused paid order this shows the code dialog for that order
                            // instead of opening another screen.
                            orderCodeDialog.setEntity(entity);
                            orderCodeDialog.show();
                        } else if ("立即评价".equals(tip)) {
                            Intent eIntent = new Intent(mActivity, EvaluationActivity.class);
                            eIntent.putExtra("DATA", entity);
                            startActivity(eIntent);
                        } else if ("查看评价".equals(tip)) {
                            Intent eIntent = new Intent(mActivity, EvaluationDetailActivity.class);
                            // The evaluation screen gets only the order id, under "ORDER_ID",
                            // while EvaluationActivity gets the whole entity under "DATA".
                            eIntent.putExtra("ORDER_ID", entity.getId());
                            startActivity(eIntent);
                        } else if ("删除订单".equals(tip)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle("是否删除订单？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletion waits for confirmation; cancelling only closes the
                                    // dialog.
                                    deleteOrder(position);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if ("查看详情".equals(tip)) {
                            Intent dIntent = new Intent(mActivity, OrderDetailActivity.class);
                            dIntent.putExtra("ID", entity.getId());
                            startActivity(dIntent);
                        }
                    }
                });

                // A tap anywhere else on the row opens the order's detail screen, like the "查看详情"
                // action.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                        intent.putExtra("ID", entityList.get(position).getId());
                        startActivity(intent);
                    }
                });
            }
        }
    };

    /**
     * Deletes the order at the given list index on the server, and on success removes that same
     * index from the list.
     */
    private void deleteOrder(final int position) {
        waitDialog.show();
        OrderBo.deleteOrder(this.entityList.get(position).getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("订单已经删除");
                    // Only the local row is dropped; no reload follows, so pageNum is not changed.
                    entityList.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }

                // The dialog is closed after both success and failure.
                waitDialog.dismiss();
            }
        });
    }

    @Override
    public void onRefresh() {
        initData();
    }
}
