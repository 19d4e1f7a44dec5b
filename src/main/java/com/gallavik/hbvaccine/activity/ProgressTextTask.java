/*
 * One-shot AsyncTask that moves a download percentage onto the UI thread. doInBackground only
 * publishes and returns the value, so onProgressUpdate sets progressBar and onPostExecute sets
 * progressText. Example: 42 sets the bar to 42 and the text to "42%".
 */
package com.gallavik.hbvaccine.activity;

import android.os.AsyncTask;

class ProgressTextTask extends AsyncTask<Integer, Integer, Integer> {
    final ApkDownloadListener listener;

    ProgressTextTask(ApkDownloadListener listener){
        super();
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        publishProgress(params[0]);
        return params[0];
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        listener.activity.progressText.setText(result + "%");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        listener.activity.progressBar.setProgress(values[0]);
    }
}
