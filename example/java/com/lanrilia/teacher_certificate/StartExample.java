package com.lanrilia.teacher_certificate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.act.MainActivity;
import com.lanrilia.teacher_certificate.act.OpenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example: starts the backend stand-in, launches OpenActivity as a first-time user would
 * (agreeing to the terms), follows the app into MainActivity and prints what its home tab shows.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StartExample {

    @Test
    public void start() {
        Host.prepare();
        Robolectric.buildActivity(OpenActivity.class).setup();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.getWindow().findViewById(R.id.tv_agree).performClick();

        MainActivity main = Host.next(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.recy1);
        RecyclerView list = main.findViewById(R.id.recy2);
        Host.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        print("home grid (fxff)", grid);
        print("home list (mslc)", list);
    }

    private static void print(String heading, RecyclerView recy) {
        System.out.println(heading + ":");
        for (int i = 0; i < recy.getChildCount(); i++) {
            View row = recy.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.name)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.num)).getText());
        }
    }
}
