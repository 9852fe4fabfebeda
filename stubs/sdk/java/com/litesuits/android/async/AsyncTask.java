// Stand-in for litesuits-android AsyncTask (not served by any registry): the platform's android.os.AsyncTask under the litesuits
// name (same execute/onPreExecute/doInBackground/onPostExecute contract).
package com.litesuits.android.async;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
