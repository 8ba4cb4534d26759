/*
 * Loads one article on a background task as soon as the screen is created. GetDetails shows the
 * progress overlay, then fetches and parses the details through GlobalFuction.Get_Stream and
 * NewHandler. Afterwards it hides the overlay and either fills the title, date, text and
 * full-width image or shows an error toast.
 */
package com.belvarex.future;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvarex.Utilities.GlobalFuction;
import com.belvarex.Utilities.NewsDetailsLoader;
import com.belvarex.bean.NewsBean;
import com.belvarex.handler.NewHandler;

/**
 * Shows one article, given as "newsid" (from a news row, or from a notification with "push" =
 * "1"): its title, date, text and image.
 */
public class NewsDetailsActivity extends Activity {
	Activity activity = this;
	String newsid;
	RelativeLayout progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details);
		newsid = getIntent().getStringExtra("newsid");
		progressBar = (RelativeLayout) findViewById(R.id.progressBar);
		new GetDetails().execute();
	}

	class GetDetails extends AsyncTask<Void, Void, NewsBean> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected NewsBean doInBackground(Void... params) {
			String[] paramm = {"secret", "newsId"};
			String[] values = {GlobalFuction.GetSecret(), newsid};
			try {
				NewHandler handler = new NewHandler();
				Xml.parse(GlobalFuction.Get_Stream(paramm, values,
						"http://www.tvnetwork.example/api/getNewsDetails.php?"),
						Xml.Encoding.UTF_8, handler);
				// Only the first parsed item is used; an empty answer, or any exception during
				// fetch or parse, returns null.
				if (handler.beans.size() > 0)
					return handler.beans.get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(NewsBean bean) {
			// The overlay is hidden before the null check so that it also goes away on failure.
			progressBar.setVisibility(View.GONE);
			if (bean == null) {
				Toast.makeText(activity, "خطأ في الإتصال، الرجاء المحاولة لاحقاً", Toast.LENGTH_SHORT).show();
				return;
			}
			((TextView) findViewById(R.id.newsTitle)).setText(bean.getTitle());
			((TextView) findViewById(R.id.newsDate)).setText(bean.getDate());
			((TextView) findViewById(R.id.newsDetails)).setText(bean.getDetails());
			// A share of 1 sizes the image to the full screen width at 4:3.
			new NewsDetailsLoader(activity, 1f).DisplayImage(bean.getImage(), activity,
					(ImageView) findViewById(R.id.newsImg));
		}
	}
}
