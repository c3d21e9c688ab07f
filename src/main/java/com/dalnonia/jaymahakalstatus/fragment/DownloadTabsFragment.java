/*
 * Hosts a two-button segmented control above a container and swaps the container's contents
 * between the downloaded-video list and the downloaded-image list. onCreateView inflates the
 * layout, registers this fragment as the control's listener and places the video list first. After
 * that, onCheckedChanged decides which list is shown. Both methods commit through the hosting
 * activity's support fragment manager, not this fragment's child manager.
 */
package com.dalnonia.jaymahakalstatus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dalnonia.jaymahakalstatus.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class DownloadTabsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    SegmentedGroup segmentedGroup;
    FragmentTransaction transaction;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_downloaded, container, false);
        segmentedGroup = view.findViewById(R.id.segmented2);
        // Registering here is what routes every later button change to onCheckedChanged.
        segmentedGroup.setOnCheckedChangeListener(this);
        // The video list is committed at creation so the container is filled before any button is
        // checked, matching the button22-free default.
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.linear, new DownloadedVideoFragment());
        transaction.commit();

        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        FragmentTransaction transaction;
        // Each case builds a new fragment, so switching back re-creates the list from scratch; any
        // other id leaves the container unchanged.
        switch (checkedId) {
            case R.id.button21:
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.linear, new DownloadedVideoFragment());
                transaction.commit();
                break;
            case R.id.button22:
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.linear, new DownloadedImageFragment());
                transaction.commit();
                break;
            default:
                break;
        }


    }
}
