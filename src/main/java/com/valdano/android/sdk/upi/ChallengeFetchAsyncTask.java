/*
 * Runs the challenge fetch off the main thread. doInBackground passes the given provider, type and
 * input to ChallengeFetchTask.fetchChallenge, and onPostExecute hands the result, which may be
 * null, to the listener held by the task.
 */
package com.valdano.android.sdk.upi;

import android.os.AsyncTask;

import com.yesbank.npcilibrary.NpciCredProvider;

public class ChallengeFetchAsyncTask extends AsyncTask<NpciCredProvider, Void, String> {
  final ChallengeFetchTask task;
  final String registrationType;
  final String input;

  public ChallengeFetchAsyncTask(ChallengeFetchTask task, String registrationType, String input) {
    this.task = task;
    this.registrationType = registrationType;
    this.input = input;
  }

  @Override
  protected String doInBackground(NpciCredProvider... npciCredProvider) {
    // Only the first provider is used, so executing with no argument throws.
    return ChallengeFetchTask.fetchChallenge(npciCredProvider[0], registrationType, input);
  }

  @Override
  protected void onPostExecute(String challenge) {
    super.onPostExecute(challenge);
    // The listener is read when the fetch completes; if it is null, the challenge is dropped.
    if (task.challengeListener != null) {
      task.challengeListener.onChallengeReceived(challenge);
    }
  }
}
