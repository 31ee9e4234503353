/*
 * Static helpers that render a DolphinState and related values onto Android views: background
 * drawable, text and colour, Lottie animation frames, images looked up by resource name, HTML read
 * from a raw resource, and seek-bar progress with percent text. Each helper takes the view as its
 * first parameter and sets properties on it directly; none keeps state between calls.
 */
package dolphin.ui;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.caltara.vpn.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;

import status.DolphinState;

public final class StateViewsKt {
    private StateViewsKt() {}

    public static final void setStateBackground(@NotNull View $this$setStateBackground, @NotNull DolphinState state) {
        int res;
        // The two transitional states get the stroked drawable; Died, Alive and any other state
        // get the filled corner drawable.
        switch (state) {
            case Died:
                res = R.drawable.blue_action_corner;
                break;
            case WakingUp:
            case Sleeping:
                res = R.drawable.blue_action_stroke;
                break;
            default:
                res = R.drawable.blue_action_corner;
                break;
        }
        $this$setStateBackground.setBackgroundResource(res);
    }

    public static final void setStateText(@NotNull TextView $this$setStateText, @NotNull DolphinState state) {
        // Any state not among these four leaves the text and colour unchanged.
        switch (state) {
            case Died:
                $this$setStateText.setTextColor(ContextCompat.getColor($this$setStateText.getContext(), R.color.white));
                $this$setStateText.setText($this$setStateText.getContext().getString(R.string.connect_default));
                return;
            case Alive:
                $this$setStateText.setTextColor(ContextCompat.getColor($this$setStateText.getContext(), R.color.white));
                $this$setStateText.setText($this$setStateText.getContext().getString(R.string.connect_alive));
                return;
            case WakingUp:
                $this$setStateText.setTextColor(ContextCompat.getColor($this$setStateText.getContext(), R.color.blue_28dbfb));
                $this$setStateText.setText($this$setStateText.getContext().getString(R.string.connect_waking));
                return;
            case Sleeping:
                $this$setStateText.setTextColor(ContextCompat.getColor($this$setStateText.getContext(), R.color.blue_28dbfb));
                $this$setStateText.setText($this$setStateText.getContext().getString(R.string.connect_sleeping));
                return;
        }
    }

    public static final void setImageByName(@NotNull ImageView $this$setImageByName, @NotNull String location) {
        // Falls back to the default image when no mipmap has this name.
        int res_id = $this$setImageByName.getResources().getIdentifier(location,
                "mipmap",
                $this$setImageByName.getContext().getPackageName());
        $this$setImageByName.setImageResource(res_id == 0 ? R.mipmap.dol_default : res_id);
    }

    public static final void setAliveImage(@NotNull ImageView $this$setAliveImage, boolean alive) {
        $this$setAliveImage.setImageResource(alive ? R.mipmap.status_alive : R.mipmap.status_died);
    }

    public static final void setHtmlFromResource(@NotNull TextView $this$setHtmlFromResource, int res) {
        Spanned spanned;
        // The whole raw resource is read as UTF-8 text before it is parsed as HTML.
        InputStream is = $this$setHtmlFromResource.getResources().openRawResource(res);
        Throwable thrown = null;
        try {
            // List items are separated by a single line break; no image getter or tag handler is
            // supplied.
            spanned = HtmlCompat.fromHtml(
                    TextStreamsKt.readText(new BufferedReader(new InputStreamReader(is, Charsets.UTF_8))),
                    HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM,
                    null,
                    null);
        } catch (Throwable t) {
            // Kept so closeFinally can add a failure while closing as suppressed to this error
            // instead of replacing it.
            thrown = t;
            throw t;
        } finally {
            // Closing the stream closes the readers over it, also when reading fails.
            CloseableKt.closeFinally(is, thrown);
        }
        $this$setHtmlFromResource.setText(new SpannableStringBuilder(spanned));
        // LinkMovementMethod makes the link spans from the HTML clickable.
        $this$setHtmlFromResource.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static final void adjustProgress(@NotNull SeekBar $this$adjustProgress, int dx) {
        // Only the upper bound is clamped here: progress 95 with dx 10 becomes 100, while values
        // below the bar's minimum are left to the SeekBar's own range.
        $this$adjustProgress.setProgress(RangesKt.coerceAtMost($this$adjustProgress.getProgress() + dx, 100));
    }

    public static final void setPercentText(@NotNull TextView $this$setPercentText, int progress) {
        // For example, progress 42 is shown as 42%.
        $this$setPercentText.setText(progress + "%");
    }

    public static final void setStateAnimation(final LottieAnimationView $this$setStateAnimation, DolphinState state) {
        switch (state) {
            // Died rewinds to a still first frame with the full 0 to 81 range restored.
            case Died:
                $this$setStateAnimation.setMinFrame(0);
                $this$setStateAnimation.setMaxFrame(81);
                // Playback is cancelled before setFrame(0) so the view rests on frame 0.
                $this$setStateAnimation.cancelAnimation();
                $this$setStateAnimation.clearAnimation();
                $this$setStateAnimation.setFrame(0);
                return;
            // Alive plays only the tail of the animation, frames 70 to 81, once and stops on the
            // last frame.
            case Alive:
                $this$setStateAnimation.setMinFrame(70);
                $this$setStateAnimation.setMaxFrame(81);
                $this$setStateAnimation.setRepeatCount(0);
                $this$setStateAnimation.playAnimation();
                return;
            // Every other state loops frames 0 to 70 until another state changes the range.
            default:
                $this$setStateAnimation.setMinFrame(0);
                $this$setStateAnimation.setMaxFrame(70);
                $this$setStateAnimation.setRepeatCount(LottieDrawable.INFINITE);
                $this$setStateAnimation.playAnimation();
                return;
        }
    }
}
