/*
 * A test screen whose buttons build LiveOrderServiceData records and clear subscriptions held in
 * one shared CompositeDisposable. One create button uses fixed field values. The other puts a
 * fresh random UUID in the first field. The stop button and onDestroy both clear that container.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.liveorder.LiveOrderServiceData;

import com.obtevia.renvivik.fnbgo.premium.R;

import java.util.UUID;

public class PlaygroundActivity extends AppCompatActivity {

  /**
   * Shared by the stop button and onDestroy. clear() disposes every held subscription but leaves
   * the container usable, so subscriptions added after a clear are still tracked.
   */
  private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_playground);

    TextView txtView = (TextView) findViewById(R.id.text);
    Button btnCreate = (Button) findViewById(R.id.btn_create_record);
    Button btnCreateRandom = (Button) findViewById(R.id.btn_create_random_record);
    Button btnReadData = (Button) findViewById(R.id.btn_read_record);
    Button btnStopReadData = (Button) findViewById(R.id.btn_stop_read_record);
    btnCreate.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            LiveOrderServiceData data =
                new LiveOrderServiceData(
                    "9000", "4293", "1", "pickup_time", "message_token", false);
          }
        });

    btnCreateRandom.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            LiveOrderServiceData data =
                new LiveOrderServiceData(
                    UUID.randomUUID().toString(),
                    "4293",
                    "1",
                    "pickup_time",
                    "message_token",
                    false);
          }
        });

    btnReadData.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {}
        });

    btnStopReadData.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Stops whatever the container holds without disposing the container itself, so
            // tracking can resume afterwards.
            disposables.clear();
          }
        });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears pending subscriptions when the screen is torn down, so none outlive the activity.
    disposables.clear();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
