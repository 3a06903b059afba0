/*
 * Sends batches of strings to a remote words-filter service through a WordsFilterBatchApi client
 * created for "comm_wordsfilter". The client lives in a lazily created singleton. filterWords
 * passes the business id and the string array as one asynchronous request. The reply becomes a
 * FilterResult, which dispatchResult hands to the callback through ThreadUtils.post.
 */
package app.wordsfilter;

import android.content.Context;
import android.text.TextUtils;

import com.velrodor.taf.protocol.Comm.WordsFilterBatchApi;
import com.velrodor.taf.protocol.Comm.WordsFilterBatchReq;

import java.util.ArrayList;
import java.util.List;

import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;
import app.util.AppContext;
import com.velrodor.base.utils.ThreadUtils;

public class WordsFilter {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WordsFilter instance;
    private WordsFilterBatchApi client;

    public interface FilterCallback {
        void onResult(FilterResult filterResult);
    }

    public static class FilterResult {
        // Stays a failure code unless a valid server answer arrives
        private int code = -90001;
        private String message;
        private List<String> words;

        public FilterResult() {
        }

        public List<String> getWords() {
            return this.words;
        }

        public boolean isSuccess() {
            return this.code == 0;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setWords(List<String> words) {
            this.words = words;
        }
    }

    private WordsFilter(Context context) {
        this.client = new WordsFilterBatchApi(context, "comm_wordsfilter");
    }

    /**
     * Only the context passed on the first call is used to build the client; contexts from later
     * calls are ignored.
     */
    private static WordsFilter getInstance(Context context) {
        if (instance == null) {
            synchronized (WordsFilter.class) {
                if (instance == null) {
                    instance = new WordsFilter(AppContext.get(context));
                }
            }
        }
        return instance;
    }

    public static void filterWords(Context context, String bid, String[] words, FilterCallback callback) {
        getInstance(context).requestFilter(bid, words, callback);
    }

    /**
     * The request carries bid and the raw words array in vi.
     */
    private void requestFilter(String bid, String[] words, final FilterCallback callback) {
        WordsFilterBatchReq wordsFilterBatchReq = new WordsFilterBatchReq();
        wordsFilterBatchReq.bid = bid;
        wordsFilterBatchReq.vi = words;
        this.client.filterBatch(wordsFilterBatchReq).enqueue(new ResponseCallback<WordsFilterBatchApi.WordsFilterBatchResult>() {
            @Override
            public void onResponse(Request<WordsFilterBatchApi.WordsFilterBatchResult> request, Response<WordsFilterBatchApi.WordsFilterBatchResult> response) {
                FilterResult filterResult = new FilterResult();
                // Success needs a successful response with non-null data and rsp; the code becomes
                // 0 even when vo is null or empty, in which case words stays null.
                if (response != null && response.isSuccessful() && response.data != null && response.data.rsp != null) {
                    filterResult.setCode(0);
                    if (response.data.rsp.vo != null && response.data.rsp.vo.length > 0) {
                        List<String> filteredWords = new ArrayList<>();
                        for (String word : response.data.rsp.vo) {
                            // Empty entries are dropped, so the returned list can be shorter than
                            // the input and positions can shift relative to the submitted strings.
                            if (!TextUtils.isEmpty(word)) {
                                filteredWords.add(word);
                            }
                        }
                        filterResult.setWords(filteredWords);
                    }
                }
                WordsFilter.this.dispatchResult(callback, filterResult);
            }
        });
    }

    /**
     * A null callback means the result is discarded; otherwise delivery is posted through
     * ThreadUtils instead of being called inline from the network callback.
     */
    private void dispatchResult(final FilterCallback filterCallback, final FilterResult filterResult) {
        if (filterCallback != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    filterCallback.onResult(filterResult);
                }
            });
        }
    }
}
