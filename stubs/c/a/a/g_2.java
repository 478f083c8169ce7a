// Stand-in for the dialog of a material dialogs library (not usable here: it needs the old
// support library), written for this project from its callers: a plain android Dialog with a
// title, an icon, an indeterminate progress bar, a text and an OK button.
package c.a.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class g_2 extends Dialog {

    public final a d;
    public final ImageView e;
    public final TextView g;

    public g_2(a builder) {
        super(builder.a_4);
        d = builder;
        Context context = builder.a_4;
        if (builder.b_4 == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            setTitle(builder.b_4);
        }
        setCancelable(builder.t);
        setCanceledOnTouchOutside(builder.u);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        e = new ImageView(context);
        e.setImageDrawable(builder.A);
        e.setVisibility(builder.A == null ? View.GONE : View.VISIBLE);
        layout.addView(e);
        if (builder.H) {
            layout.addView(new ProgressBar(context));
        }
        g = new TextView(context);
        g.setText(builder.k_2);
        g.setLineSpacing(0, builder.v);
        layout.addView(g);
        if (builder.l != null) {
            Button ok = new Button(context);
            ok.setText(builder.l);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (d.x != null) {
                        d.x.a(g_2.this);
                    }
                }
            });
            layout.addView(ok);
        }
        setContentView(layout);
    }

    public static class a {
        public final Context a_4;
        public CharSequence b_4; // title
        public CharSequence k_2; // text
        public CharSequence l; // OK button text
        public boolean t = true; // cancelable
        public boolean u = true; // cancelled by a touch outside
        public float v = 1.0f; // line spacing of the text
        public Drawable A; // icon
        public boolean H; // indeterminate progress
        public int I; // progress maximum, unused by an indeterminate progress
        public d_2 x; // called when OK is pressed

        public a(Context context) {
            a_4 = context;
        }
    }

    // Button callback type
    public interface d_2 {
        void a(g_2 dialog);
    }
}
