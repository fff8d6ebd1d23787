// Stand-in for EmojiCompat's FontRequestEmojiCompatConfig.FontProviderHelper, under the name that the code uses.
package typeface;

public class TypefaceFactory {
}
