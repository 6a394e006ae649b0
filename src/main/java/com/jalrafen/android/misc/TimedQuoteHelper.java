/*
 * Counts down for startTime milliseconds and passes a RandomQuoteHelper quote to the listener on
 * each interval tick, for example about five quotes for 10000 and 2000. When the countdown
 * finishes, the listener is dropped.
 */
package com.jalrafen.android.misc;

import android.os.CountDownTimer;

public class TimedQuoteHelper extends CountDownTimer {
    private static final String TAG = TimedQuoteHelper.class.getSimpleName();
    private ITimedQuotes timedQuotesListener;
    private RandomQuoteHelper randomQuoteHelper;

    public TimedQuoteHelper(long startTime, long interval) {
        super(startTime, interval);
        randomQuoteHelper = new RandomQuoteHelper();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (timedQuotesListener != null) {
            timedQuotesListener.onQuote(randomQuoteHelper.getRandomQuote());
        }
    }

    @Override
    public void onFinish() {
        // Because the listener is cleared, a restarted timer delivers nothing until a listener is
        // set again.
        timedQuotesListener = null;
    }

    public void setTimedQuotesListener(ITimedQuotes quotesListener) {
        timedQuotesListener = quotesListener;
    }

    public interface ITimedQuotes {
        public void onQuote(Quote quote);
    }
}
