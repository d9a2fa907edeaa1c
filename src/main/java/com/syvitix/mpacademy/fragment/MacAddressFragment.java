/*
 * Builds a padded text view in code, listing every network interface the JVM reports: each name,
 * then its hardware address when it has one, then each of its IP addresses, one per line. The
 * whole text is gathered before it is set on the view.
 */
package com.syvitix.mpacademy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Shows the device's network addresses: each interface with its hardware address and IP.
 */
public class MacAddressFragment extends Fragment {

    public static Fragment getInstance(FragmentManager fragmentManager) {
        return new MacAddressFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        // Converts 16 dp to pixels, so a density of 2.0 gives 32 px on each side; the cast drops
        // any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        StringBuilder text = new StringBuilder();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                text.append(networkInterface.getName()).append('\n');
                // getHardwareAddress returns null for interfaces without one, and those get only
                // their name and IP lines.
                if (mac != null) {
                    StringBuilder hex = new StringBuilder();
                    for (byte b : mac) {
                        // The colon is added from the second byte on; %02X prints a negative byte
                        // as its unsigned value, so -86 becomes AA.
                        hex.append(hex.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    text.append("  MAC ").append(hex).append('\n');
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    text.append("  IP ").append(address.getHostAddress()).append('\n');
                }
            }
        } catch (SocketException e) {
            // On failure the message is added after whatever lines were gathered so far.
            text.append(e.getMessage());
        }
        textView.setText(text);
        return textView;
    }
}
