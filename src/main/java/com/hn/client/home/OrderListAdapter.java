/*
 * ListView adapter over a replaceable list of OrderInfo; each row shows the order number, delivery
 * city and receiver city. Each row's action button carries its order as a tag, so one shared click
 * listener can pass that order to HomeFragment.confirmArrival. Rows are recycled through an
 * OrderViewHolder kept in the row view's tag, and a null list counts as empty.
 */
package com.hn.client.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hn.client.driver.R;
import com.hn.client.model.OrderInfo;

import java.util.List;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {
    final HomeFragment owner;

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    /**
     * Replaces the list reference and tells attached views to redraw; passing null makes the
     * adapter empty.
     */
    public void setOrders(List<OrderInfo> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    private List<OrderInfo> orders;

    private Context context;

    public OrderListAdapter(HomeFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    /**
     * A null list or an out-of-range position yields null rather than an exception; for example,
     * position 3 in a list of 3 yields null.
     */
    public OrderInfo getOrder(int position) {
        if (orders == null || position < 0 || position >= orders.size()) {
            return null;
        } else {
            return orders.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; -1 is returned only when no list is set.
        return orders == null ? -1 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;

        OrderInfo order = getOrder(position);
        // New rows are inflated once and their child views looked up; recycled rows reuse the
        // holder from their tag instead of calling findViewById again.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = View.inflate(context, R.layout.layout_list_item_order, null);
            holder.snView = convertView.findViewById(R.id.tv_sn);
            holder.deliveryCityView = convertView.findViewById(R.id.tv_delivery_city);
            holder.receiverCityView = convertView.findViewById(R.id.tv_receiver_city);
            holder.actionButton = convertView.findViewById(R.id.btn_right);
            // The adapter itself listens on every row's button; the tag set below tells the rows
            // apart.
            holder.actionButton.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        holder.snView.setText("订单号:" + order.getOrderSn());
        holder.deliveryCityView.setText(order.getDeliveryCity());
        holder.receiverCityView.setText(order.getReceiverCity());

        // The tag is reset on every bind so that a recycled button points at its current order
        // rather than the one it showed before.
        holder.actionButton.setTag(order);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        OrderInfo order = (OrderInfo) v.getTag();
        owner.confirmArrival(order);
    }
}
