/*
 * Positive-button listener for the dialog in HomeFragment.confirmArrival. It keeps the order
 * chosen there and passes it to submitArrival on click.
 */
package com.hn.client.home;

import android.content.DialogInterface;

import com.hn.client.model.OrderInfo;

class ArriveDialogListener implements DialogInterface.OnClickListener {

    final HomeFragment fragment;

    final OrderInfo arrival;

    ArriveDialogListener(HomeFragment fragment, OrderInfo arrival) {
		this.fragment = fragment;
		this.arrival = arrival;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.submitArrival(arrival);
    }
}
