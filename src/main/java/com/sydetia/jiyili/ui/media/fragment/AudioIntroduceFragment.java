/*
 * Displays one stored text for the free audio section, picked by the tab index from the arguments.
 * The introduction tab shows getAudioIntroduce and the notice tab shows getAudioNotice, compared
 * against FreeAudioFragment's tab constants.
 */
package com.sydetia.jiyili.ui.media.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseFragment;

public class AudioIntroduceFragment extends BaseFragment {
    private int tab_index;

    private int mLevel;

    private int mType;

    private String url;

    private TextView tv_desc;

    /**
     * Stores the tab position under "tab_index", which onViewCreated later compares with
     * FreeAudioFragment.TAB_INTRODUCE and TAB_NOTICE.
     */
    public static AudioIntroduceFragment getInstance(int position) {
        AudioIntroduceFragment fragment = new AudioIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab_index", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_introduce,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing bundle leaves tab_index at 0. An index equal to neither constant keeps the
            // layout's default text.
            tab_index = bundle.getInt("tab_index");
        }

        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        if (tab_index == FreeAudioFragment.TAB_INTRODUCE) {
            tv_desc.setText(mDBManager.getAudioIntroduce());
        }else if (tab_index == FreeAudioFragment.TAB_NOTICE) {
            tv_desc.setText(mDBManager.getAudioNotice());
        }
    }

    /**
     * Sets the text again from the stored values for the same tab, ignoring levelName. It relies
     * on tv_desc, which exists only after onViewCreated has run.
     */
    public void refreshData(String levelName){
        if (tab_index == FreeAudioFragment.TAB_INTRODUCE) {
            tv_desc.setText(mDBManager.getAudioIntroduce());
        }else if (tab_index == FreeAudioFragment.TAB_NOTICE) {
            tv_desc.setText(mDBManager.getAudioNotice());
        }
    }
}
