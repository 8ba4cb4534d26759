/*
 * Follows a report from capture to the test server. report() taps the shoot or upload button,
 * picks camera or gallery in the dialog, answers the started request, and returns the intent that
 * opens ReporterDetailsActivity. The form tests cover the prefilled email, name and phone, the
 * post itself, validation, the anonymous checkbox, a missing network and a retried upload.
 * storedReport then finds the stored fields.properties and the uploaded file on disk.
 */
package com.belvarex.future;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Properties;
import java.util.TimeZone;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ReportTest extends AppCase {
	/**
	 * The videos given to the form live in a per-test folder that JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder files = new TemporaryFolder();

	/** Your report: taps a button and a choice, the camera or gallery answers, and the form opens. */
	private Intent report(Main_Fragment main, int button, int choice, String expectedAction, Intent answer) {
		main.findViewById(button).performClick();
		// The choice is a dialog button: the tests pass the positive one for the camera and the
		// negative one for the gallery.
		dialog().getButton(choice).performClick();
		idle();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(expectedAction, asked.intent.getAction());
		// The answer is delivered as an OK result to the exact request that was started, after
		// which the fragment starts the form.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, answer);
		Intent form = started(main);
		assertEquals(ReporterDetailsActivity.class.getName(), form.getComponent().getClassName());
		return form;
	}

	@Test
	public void shotImageOpensTheForm() {
		Main_Fragment main = section(R.id.youReportLin);
		Intent form = report(main, R.id.shoot, DialogInterface.BUTTON_POSITIVE, MediaStore.ACTION_IMAGE_CAPTURE,
				new Intent());
		assertEquals("image", form.getStringExtra("type"));
		assertTrue(form.getStringExtra("path").endsWith(".jpg"));
	}

	@Test
	public void galleryVideoOpensTheForm() {
		Main_Fragment main = section(R.id.youReportLin);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
		// This MediaStore row's content URI is returned as the gallery pick. The form must receive
		// the row's DATA path, as checked below.
		Uri video = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		Intent form = report(main, R.id.upload, DialogInterface.BUTTON_NEGATIVE, Intent.ACTION_PICK,
				new Intent().setData(video));
		assertEquals("video", form.getStringExtra("type"));
		assertNotNull(form.getStringExtra("path"));
		try (Cursor row = app.getContentResolver().query(video, null, null, null, null)) {
			row.moveToFirst();
			assertEquals(row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)), form.getStringExtra("path"));
		}
	}

	private ReporterDetailsActivity form(File video) {
		Intent intent = new Intent(app, ReporterDetailsActivity.class).putExtra("type", "video")
				.putExtra("path", video.getAbsolutePath());
		return Robolectric.buildActivity(ReporterDetailsActivity.class, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The report that the server stored under that title, or null. */
	private Properties storedReport(String title) throws Exception {
		Path reports = data.resolve("reports");
		// Without a reports folder nothing was ever stored, which is reported as null, the same as
		// no match.
		if (!Files.exists(reports))
			return null;
		try (Stream<Path> dirs = Files.list(reports)) {
			// Files.list gives a Stream. The method reference adapts its iterator for the for-each
			// loop, and try-with-resources closes the directory handle.
			for (Path dir : (Iterable<Path>) dirs::iterator) {
				Properties fields = stored("reports/" + dir.getFileName() + "/fields.properties");
				if (title.equals(fields.getProperty("reportName"))) {
					// The matching folder is added as "dir", so the uploaded file can be found
					// next to its fields.
					fields.setProperty("dir", dir.toString());
					return fields;
				}
			}
		}
		return null;
	}

	@Test
	public void prefilledReportIsPostedAndStored() throws Exception {
		// One account of each type supplies the prefilled email and name, and the line number set
		// next fills the phone field.
		shadowOf(AccountManager.get(app)).addAccount(new Account("reporter@example.com", "com.google"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("Sam Reporter", "com.sec.android.app.sns3.facebook"));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+15550100");
		File video = files.newFile("clip.3gp");
		// The array is padded with zeros to 6 << 20 = 6,291,456 bytes. Setting the last byte to 7
		// makes a cut-short upload differ from the sent file.
		byte[] bytes = Arrays.copyOf(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4'}, 6 << 20);
		bytes[bytes.length - 1] = 7; // a video of 6 MB, sent whole
		Files.write(video.toPath(), bytes);
		// sent at about 15:00 here, which a 12-hour clock would write as 03
		ZoneOffset afternoon = ZoneOffset.ofHours(15 - LocalTime.now(ZoneOffset.UTC).getHour());

		ReporterDetailsActivity activity = form(video);
		assertEquals("reporter@example.com", text(activity, R.id.reporterEmail));
		assertEquals("Sam Reporter", text(activity, R.id.reporterName));
		assertEquals("+15550100", text(activity, R.id.phoneNumber));
		type(activity, R.id.reportName, "Flood in the valley");
		type(activity, R.id.reportDescription, "Water on the main road");
		// The default zone is swapped only around the click that posts, and restored in finally so
		// other tests keep the JVM default. For example, at 09:xx UTC the offset is +6, which
		// makes local time 15:xx.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone(afternoon));
		try {
			activity.findViewById(R.id.Upload).performClick();
			Host.waitFor(activity::isFinishing);
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals("Successfully uploaded", ShadowToast.getTextOfLatestToast());

		Properties report = storedReport("Flood in the valley");
		assertEquals("reporter@example.com", report.getProperty("reporterEmail"));
		assertEquals("Water on the main road", report.getProperty("reportDescription"));
		assertEquals("a1b2c3d4e5f60789", report.getProperty("deviceId"));
		assertEquals("0.0,0.0", report.getProperty("reportCoordinates"));
		// The stored date is parsed in 24-hour form. A time of 15:xx written as 03:xx would be 12
		// hours off and fail the five-minute check.
		LocalDateTime sent = LocalDateTime.parse(report.getProperty("reportDate"),
				DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		assertTrue(Duration.between(sent, LocalDateTime.now(afternoon)).abs().toMinutes() < 5);
		// The stored upload must equal every byte sent, the trailing 7 included.
		assertArrayEquals(bytes, Files.readAllBytes(Path.of(report.getProperty("dir"), "uploaded.3gp")));
	}

	@Test
	public void missingFieldsAndBadEmailPostNothing() throws Exception {
		ReporterDetailsActivity activity = form(files.newFile("clip.3gp"));
		type(activity, R.id.reportName, "Empty fields");
		type(activity, R.id.reportDescription, "Some text");
		activity.findViewById(R.id.Upload).performClick();
		// Name, phone and email are empty, so the upload is refused with a toast.
		assertEquals("You should fill all mandatory fields ", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.reporterName, "Sam");
		type(activity, R.id.phoneNumber, "123");
		type(activity, R.id.reporterEmail, "sam-at-example");
		activity.findViewById(R.id.Upload).performClick();
		assertEquals("The e-mail is not valid", ShadowToast.getTextOfLatestToast());
		// The always-true condition only lets pending work settle before checking that no report
		// was stored.
		Host.waitFor(() -> true);
		assertNull(storedReport("Empty fields"));
	}

	@Test
	public void tickedBoxSendsEmptyReporterFields() throws Exception {
		ReporterDetailsActivity activity = form(files.newFile("clip.3gp"));
		type(activity, R.id.reporterName, "Sam");
		// Ticking the box hides the personal fields, and the name typed before is stored as empty.
		activity.findViewById(R.id.checkBox1).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.personel).getVisibility());
		type(activity, R.id.reportName, "Anonymous report");
		type(activity, R.id.reportDescription, "Seen at the port");
		activity.findViewById(R.id.Upload).performClick();
		Host.waitFor(activity::isFinishing);
		assertEquals("", storedReport("Anonymous report").getProperty("reporterName"));
	}

	@Test
	public void noNetworkShowsTheDialogAndFailedPostCanBeRetried() throws Exception {
		// The video file does not exist yet, so the first upload with network fails. Writing three
		// bytes before the next try lets it succeed.
		File video = new File(files.getRoot(), "late.3gp");
		ReporterDetailsActivity activity = form(video);
		activity.findViewById(R.id.checkBox1).performClick();
		type(activity, R.id.reportName, "Retried report");
		type(activity, R.id.reportDescription, "Sent twice");

		// Without a network the click shows a dialog instead of posting.
		Host.phone(false);
		activity.findViewById(R.id.Upload).performClick();
		assertTrue(dialog().isShowing());
		Host.phone(true);

		activity.findViewById(R.id.Upload).performClick();
		Host.waitFor(() -> "Unable to upload please try again later".equals(ShadowToast.getTextOfLatestToast()));
		Files.write(video.toPath(), new byte[] {1, 2, 3});
		activity.findViewById(R.id.Upload).performClick();
		Host.waitFor(activity::isFinishing);
		assertEquals("Sent twice", storedReport("Retried report").getProperty("reportDescription"));
	}
}
