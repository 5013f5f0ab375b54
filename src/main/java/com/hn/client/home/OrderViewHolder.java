/*
 * Caches the four text views of one order row and is stored as that row's tag.
 */
package com.hn.client.home;

import android.widget.TextView;

class OrderViewHolder {
    TextView snView;
    TextView deliveryCityView;
    TextView receiverCityView;
    TextView actionButton;
}
