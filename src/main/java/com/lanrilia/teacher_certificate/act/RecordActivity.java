/*
 * Lists either saved favourites or viewing history from the local LitePal database, chosen by the
 * "title" extra: "sc" selects the Collection table and any other value the History table. onCreate
 * binds the views and calls requestData, which copies the chosen rows into four parallel lists and
 * hands them to setRecy to build the list. Tapping a row opens VideoActivity with that row's id.
 * The delete icon asks for confirmation, empties the same table and closes the screen.
 */
package com.lanrilia.teacher_certificate.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.MyApplication;
import com.lanrilia.teacher_certificate.R;
import com.lanrilia.teacher_certificate.adapter.RecordAdapter;
import com.lanrilia.teacher_certificate.sql.Collection;
import com.lanrilia.teacher_certificate.sql.History;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class RecordActivity extends AppCompatActivity {
	private RecyclerView recy;
	private TextView tips;
	private TextView top;
	/**
	 * "sc" means favourites; any other value, including the history case, means History rows.
	 */
	private String title;
	private ImageView mreturn;
	/**
	 * Gets its delete image only once requestData finds at least one row.
	 */
	private ImageView del;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		MyApplication.changStatusIconCollor(this, true);
		recy = findViewById(R.id.recy);
		tips = findViewById(R.id.tips);
		top = findViewById(R.id.top_title);
		mreturn = findViewById(R.id.mreturn);
		del = findViewById(R.id.del);
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
			// The list is loaded only when an intent is present, so title is set before
			// requestData reads it.
			requestData();
		}
		mreturn.setOnClickListener(view -> finish());
		del.setOnClickListener(view -> {
			AlertDialog dialog = new AlertDialog.Builder(RecordActivity.this)
					.setMessage("是否清空所有记录")
					.setPositiveButton("确定", (DialogInterface dialogInterface, int i) -> {
						try {
							// Uses the same "sc" test as requestData, so the dialog clears exactly
							// the table being shown.
							if (title.equals("sc")) {
								LitePal.deleteAll(Collection.class);
							} else {
								LitePal.deleteAll(History.class);
							}
							Toast.makeText(MyApplication.getContext(), "清除成功", Toast.LENGTH_SHORT).show();
							// The screen closes after clearing instead of redrawing an empty list.
							finish();
						} catch (Exception e) {
							Log.e("TAG", "onClick: ", e);
						}
					})
					.setNegativeButton("取消", (DialogInterface dialogInterface, int i) -> {

					})
					.create();
			dialog.show();
			// The dialog's buttons can only be fetched after show(), so the colours are applied
			// here.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
		});
	}

	private void requestData() {
		// Parallel lists: index i of each one describes the same database row.
		ArrayList<String> ids = new ArrayList<>();
		ArrayList<String> name = new ArrayList<>();
		ArrayList<String> img = new ArrayList<>();
		ArrayList<String> time = new ArrayList<>();

		if (title.equals("sc")) {
			top.setText("收藏");
			List<Collection> collections = LitePal.findAll(Collection.class);
			// With no rows the tips view is shown and the method returns before the delete icon
			// and the list are set up.
			if (collections.size() == 0) {
				tips.setVisibility(View.VISIBLE);
				return;
			}
			for (Collection collection : collections) {
				ids.add(collection.getIds());
				name.add(collection.getName());
				img.add(collection.getImg());
				time.add(collection.getTime());
			}
		} else {
			top.setText("历史");
			List<History> histories = LitePal.findAll(History.class);
			if (histories.size() == 0) {
				tips.setVisibility(View.VISIBLE);
				return;
			}
			for (History history : histories) {
				ids.add(history.getIds());
				name.add(history.getName());
				img.add(history.getImg());
				time.add(history.getTime());
			}
		}
		del.setImageResource(R.mipmap.del);
		// The argument order matches setRecy's (id, names, times, imgs).
		setRecy(ids, name, time, img);
	}

	private void setRecy(ArrayList<String> id, ArrayList<String> names, ArrayList<String> times, ArrayList<String> imgs) {
		RecordAdapter adapter = new RecordAdapter();
		LinearLayoutManager manager = new LinearLayoutManager(MyApplication.getContext());
		recy.setLayoutManager(manager);
		recy.setItemAnimator(new DefaultItemAnimator());
		adapter.addDatas(id, names, times, imgs);
		recy.setAdapter(adapter);
		// A tap passes the row's id to VideoActivity as the "id" extra, which that activity reads
		// as its material id.
		adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(String id) {
				Intent intent = new Intent(MyApplication.getContext(), VideoActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
