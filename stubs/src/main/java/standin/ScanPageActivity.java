// Stand-in for the scan plug-in's scan page (otthelper://scanpage, qwcg://scanpage). The camera is
// a device this machine lacks: the code it would read is typed into the page, or given by the
// system property "standin.scan". "识别" opens the code as a link of the app (for example the
// joystick's connect link shown on the TV); a code no page of the app opens is reported as such.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScanPageActivity extends Activity {
    private static final String CODE_PROPERTY = "standin.scan";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("扫一扫");
        final EditText code = new EditText(this);
        code.setHint("二维码内容");
        code.setText(System.getProperty(CODE_PROPERTY, ""));
        final TextView status = new TextView(this);
        Button read = new Button(this);
        read.setText("识别");
        read.setOnClickListener(v -> {
            Uri link = Uri.parse(code.getText().toString().trim());
            Intent intent = new Intent(Intent.ACTION_VIEW, link).setPackage(getPackageName());
            if (link.getScheme() == null || getPackageManager().resolveActivity(intent, 0) == null) {
                status.setText("无法识别的二维码");
                return;
            }
            startActivity(intent);
            finish();
        });
        page.addView(title);
        page.addView(code);
        page.addView(read);
        page.addView(status);
        setContentView(page);
    }
}
