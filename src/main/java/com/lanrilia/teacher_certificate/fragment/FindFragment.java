/*
 * Builds a tab screen with a top spacer, two cards and two "more" links. The spacer's height comes
 * from the fragment arguments. The cards get a drop shadow only outside night mode. Each link
 * opens FindListActivity and passes its own label as the "title" extra.
 */
package com.lanrilia.teacher_certificate.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrilia.teacher_certificate.MyApplication;
import com.lanrilia.teacher_certificate.R;
import com.lanrilia.teacher_certificate.act.FindListActivity;
import com.lanrilia.teacher_certificate.tools.DensityUtil;
import com.lanrilia.teacher_certificate.tools.ShadowDrawable;

public class FindFragment extends Fragment {

    private TextView topTitle,topView;
    private MyApplication myApplication;
    private TextView more1,more2;
    private LinearLayout layout1,layout2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);

        // With no arguments bundle the spacer height stays 0. getInt also returns 0 when the
        // "height" key is absent.
        Bundle bundle = getArguments();
        int height = 0;
        if (bundle != null) {
            height = bundle.getInt("height");
        }

        topTitle = view.findViewById(R.id.top_title);
        topView = view.findViewById(R.id.top_view);
        more1 = view.findViewById(R.id.more1);
        more2 = view.findViewById(R.id.more2);
        layout1 = view.findViewById(R.id.layout1);
        layout2 = view.findViewById(R.id.layout2);

        // The night flag is read from the application context's configuration, not from the
        // fragment's own context.
        int uiMode = getContext().getApplicationContext().getResources().getConfiguration().uiMode;
        // Shadows are skipped in night mode.
        if ((uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            // Both cards get the same white fill, half-transparent grey shadow colour and
            // dp-converted sizes. The literal 6 is passed as is, without dp conversion.
            ShadowDrawable.setShadowDrawable(layout1, Color.parseColor("#ffffff"), DensityUtil.dpToPx(10), Color.parseColor("#80999999"), 6, DensityUtil.dpToPx(-1.0F), DensityUtil.dpToPx(2.0F));
            ShadowDrawable.setShadowDrawable(layout2, Color.parseColor("#ffffff"), DensityUtil.dpToPx(10), Color.parseColor("#80999999"), 6, DensityUtil.dpToPx(-1.0F), DensityUtil.dpToPx(2.0F));
        }

        setClick(more1,"常见问题");
        setClick(more2,"考试政策");
        // TextView.setHeight takes pixels, so the host must put a pixel value under "height".
        topView.setHeight(height);

        return view;
    }

    /**
     * startActivity is called on the fragment, so the launch goes through its host activity. The
     * application context only names the target class.
     */
    public void setClick(View view,String title){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyApplication.getContext(), FindListActivity.class).putExtra("title",title));
            }
        });
    }
}
