/*
 * Turns incoming push messages into system notifications. Nothing is posted when the "push"
 * preference is not "1", when the app's process is in the foreground, or when there are no extras.
 * The tap target is chosen in order: a non-empty "url" opens a viewer for that URI; otherwise a
 * non-empty articleId other than "0" opens NewsDetailsActivity with that id; otherwise
 * SplashActivity opens. Every branch uses the "title" and "message" extras and a time-derived
 * notification id.
 */
package com.belvarex.future;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

public class GCMIntentService extends GcmListenerService  {

	@Override
	public void onMessageReceived(String from, Bundle extras) {
		// An absent "push" key reads as "", which counts as off, so notifications need an explicit
		// "1" stored.
		SharedPreferences pref = getSharedPreferences("futurTV", Context.MODE_PRIVATE);
		String ifPush = pref.getString("push", "");
		// the app is in front when its process is; a task left in the background does not count
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		// Fills importance for this app's own process; the foreground check below reads it.
		ActivityManager.getMyMemoryState(process);

		// Any one of the three conditions suppresses the notification.
		if(!ifPush.equalsIgnoreCase("1") || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || extras==null )
			return ;
		
		String id = extras.getString("articleId"), title = extras.getString("title");
		
		
		
		// A URL takes precedence: it is used even when an articleId is also present.
		if(extras.getString("url")!=null && !extras.getString("url").equals("") ){
			Intent newInt1= new Intent(Intent.ACTION_VIEW,Uri.parse(extras.getString("url")));
			// The URL becomes the intent's data. Different URLs therefore yield different
			// PendingIntents even with request code 0.
			PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, newInt1, 0);
		    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		    NotificationCompat.Builder n = 	new NotificationCompat.Builder(this)   
				                           	.setSmallIcon(R.drawable.app_icon)
				                           	.setContentTitle(title)                           
				                           	.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
				                           	.setColor(Color.BLACK)
				                           	.setStyle(new NotificationCompat.BigTextStyle().bigText(extras.getString("message")))
				                           	.setContentText(extras.getString("message"));
		    n.setContentIntent(contentIntent);
		    // Truncating the millisecond time to int gives successive messages different ids, so
		    // they stack rather than replace each other. Two posted in the same millisecond would
		    // share an id, and the second would replace the first.
		    nm.notify((int) System.currentTimeMillis(), n.build());
		}
		
		
		else if(id!= null && !id.equals("") && !id.equalsIgnoreCase("0")){
			Intent newInt = new Intent(getApplicationContext(), NewsDetailsActivity.class );
			newInt.putExtra("newsid",id);newInt.putExtra("push","1");
			PendingIntent contentIntent;
			// These intents differ only in extras, so a distinct request code is what keeps one
			// PendingIntent per article. FLAG_UPDATE_CURRENT refreshes its extras. A non-numeric
			// id such as "abc" makes parseInt throw, and request code 0 with no flags is used
			// instead.
			try{contentIntent = PendingIntent.getActivity(getApplicationContext(), Integer.parseInt(id), newInt, PendingIntent.FLAG_UPDATE_CURRENT);} 
			catch(Exception e){	contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, newInt, 0);}
		    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		    
		   NotificationCompat.Builder n;
		   // Both builders are identical except that setColor is applied only on Lollipop and
		   // later.
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			   
			    n = 	new NotificationCompat.Builder(this)   
		            	.setContentTitle(title)                           
		            	.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
		            	.setSmallIcon(R.drawable.app_icon)
	           			.setColor(Color.BLACK)
	           			.setStyle(new NotificationCompat.BigTextStyle().bigText(extras.getString("message")))
	           			.setContentText(extras.getString("message"));
			} 
		   
		   else{ n = 	new NotificationCompat.Builder(this)   
              	.setContentTitle(title)                           
              	.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
              	.setSmallIcon(R.drawable.app_icon)
      			.setStyle(new NotificationCompat.BigTextStyle().bigText(extras.getString("message")))
      			.setContentText(extras.getString("message"));
		   	}
		    n.setContentIntent(contentIntent);
		    nm.notify((int) System.currentTimeMillis(), n.build());
			
		    
		
		}
		
		else{
			
			
		   Intent newInt = new Intent( getApplicationContext(), SplashActivity.class);
		   // The splash intent is the same each time, so every such notification shares one
		   // PendingIntent.
		   PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, newInt, 0);
		    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		    
		   NotificationCompat.Builder n;
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			   
			    n = 	new NotificationCompat.Builder(this)   
		            	.setContentTitle(title)                           
		            	.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
		            	.setSmallIcon(R.drawable.app_icon)
	           			.setColor(Color.BLACK)
	           			.setStyle(new NotificationCompat.BigTextStyle().bigText(extras.getString("message")))
	           			.setContentText(extras.getString("message"));
			} 
		   
		   else{ n = 	new NotificationCompat.Builder(this)   
             	.setContentTitle(title)                           
             	.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
             	.setSmallIcon(R.drawable.app_icon)
     			.setStyle(new NotificationCompat.BigTextStyle().bigText(extras.getString("message")))
     			.setContentText(extras.getString("message"));}
		    n.setContentIntent(contentIntent);
		    nm.notify((int) System.currentTimeMillis(), n.build());
			
		    
		}
	
		
		
	}



	
 
}
