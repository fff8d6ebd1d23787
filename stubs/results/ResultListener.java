// Stand-in for EmojiCompat's MetadataRepoLoaderCallback, under the name that the code uses.
package results;

public interface ResultListener {
    void onSuccess(Object metadataRepo);

    void onFailure(Throwable error);
}
