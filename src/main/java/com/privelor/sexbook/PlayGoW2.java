/*
 * Page reader activity that holds the current page number and, in refresh, pulls that page's
 * title, body text and picture from BookDbHelper, handing the picture stream to TileVw2 to draw.
 * Page changes come from the buttons, the options menu and swipes that TileVw2 reports through
 * EventDispatcher. Each of these paths keeps pageNumber between 61610001 and 61610014 and calls
 * refresh only when it moved. The explainWnd popup is shared by the about and upgrade buttons and
 * created on first use.
 */
package com.privelor.sexbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privelor.sexbook.task.TaskRunner;

public class PlayGoW2 extends Activity
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/

    private int aboutId;
    private int endId;
    private int lastId;
    private int nextId;
    private int settingsId;
    private int stateCode;
    private Button gobackButton;
    private Button gotoButton;
    private Button modeButton;
    private Button passButton;
    private Button calcButton;
    /**
     * Package-visible so the click listeners can create and reuse one popup; it is null until the
     * first about or upgrade tap.
     */
    ExplainPopup explainWnd;
    private TextView infoText;
    private TextView topText;
    /**
     * Current page, read and written directly by the listeners and EventDispatcher.
     */
    int pageNumber;
    private BookDbHelper pageProvider;
    /**
     * Created in the constructor with this activity, then given to tileView in onCreate so swipes
     * reach pageNumber.
     */
    private TaskRunner eventListener;
    private TileVw2 tileView;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/

    public PlayGoW2()
    {
        // The views and the page provider start empty and are set in onCreate.
        this.stateCode = 0;
        this.tileView = null;
        this.pageProvider = null;
        this.pageNumber = 61610001;
        this.eventListener = new EventDispatcher(this);
        // Menu item ids; onOptionsItemSelected switches on the literal values 1 to 5, so these
        // assignments and that switch must stay in step.
        this.nextId = 1;
        this.lastId = 2;
        this.aboutId = 3;
        this.endId = 4;
        this.settingsId = 5;
        this.explainWnd = null;
    }
    
    /**********************************************************************************************/
    //Override
    /**********************************************************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Hides the status bar for this window before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main);
        this.stateCode = 101;

        // findViewById returns null for ids absent from the main layout, and the listener calls
        // below would then throw.
        this.tileView = findViewById(R.id.tileView);
        this.infoText = findViewById(R.id.textView);
        this.topText = findViewById(R.id.textViewTop);
        this.passButton = findViewById(R.id.passBtn);
        this.gobackButton = findViewById(R.id.gobackBtn);
        this.calcButton = findViewById(R.id.calcBtn);
        this.modeButton = findViewById(R.id.P2Mmode);
        this.gotoButton = findViewById(R.id.gotoBtn);
        this.tileView.setListener(this.eventListener);
        this.passButton.setOnClickListener(new UpgradeClickListener(this));
        this.gobackButton.setOnClickListener(new LevelDownListener(this));
        this.calcButton.setOnClickListener(new FinishClickListener(this));
        this.modeButton.setOnClickListener(new LevelUpListener(this));
        this.gotoButton.setOnClickListener(new AboutClickListener(this));
        Log.d("PlayGoW2", "init PlayGO MainView Finished");

        // The page provider has to exist before refresh, which reads every value from it.
        this.pageProvider = new BookDbHelper(this);
        // Loads the first page so the screen has content before any input.
        this.refresh();

        Log.d("PlayGoW2", "init PlayGoW2 Finished");
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Each id builds a new AlertDialog; the framework keeps a dialog after the first
        // showDialog, so this runs once per id.
        Dialog dialog = null;
        switch (id)
        {
            case 0:
            {
                EditText fileNameText = new EditText(this);
                dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_input_add).setTitle("FileName")
                        .setMessage(R.string.fileName).setView(fileNameText)
                        .setPositiveButton("OK", new FileNameDialogListener(this)).create();
                break;
            }

            case 1:
                dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_input_add)
                        .setTitle(R.string.app_name).setMessage(R.string.aboutInfo)
                        .setPositiveButton("OK", new AboutDialogListener(this)).create();
                break;

            case 2:
                dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_input_add)
                        .setTitle(R.string.app_name).setMessage(R.string.upgraInfo)
                        .setPositiveButton("OK", new UpgradeDialogListener(this)).create();
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Items are added in the order last, next, end, settings, about, and all use order 0, so
        // they appear in that insertion order.
        menu.add(0, this.lastId, 0, R.string.lastpage).setIcon(android.R.drawable.ic_menu_search);
        menu.add(0, this.nextId, 0, R.string.nextpage).setIcon(android.R.drawable.ic_menu_save);
        menu.add(0, this.endId, 0, R.string.endBtn).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        menu.add(0, this.settingsId, 0, R.string.set).setIcon(android.R.drawable.ic_menu_sort_by_size);
        menu.add(0, this.aboutId, 0, R.string.about).setIcon(android.R.drawable.ic_dialog_info);

        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (this.tileView != null)
        {
            Log.i("TitleV2", "Stop looping the child thread's message queue");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The base call's result is ignored; every id, known or not, returns true.
        super.onOptionsItemSelected(item);

        switch (item.getItemId())
        {
            case 1:
                // Same bounded step as LevelUpListener: past 61610014 the increment is undone and
                // no refresh runs.
                this.pageNumber = this.pageNumber + 1;
                if (this.pageNumber <= 61610014)
                {
                    this.refresh();
                }
                else
                {
                    this.pageNumber = 61610014;
                }
                break;

            case 2:
                // Mirror of LevelDownListener, bounded below by 61610001.
                this.pageNumber = this.pageNumber - 1;
                if (this.pageNumber >= 61610001)
                {
                    this.refresh();
                }
                else
                {
                    this.pageNumber = 61610001;
                }
                break;

            case 3:
            {
                // Id 1 is the about dialog and id 2, below, the upgrade dialog, both built in
                // onCreateDialog.
                this.showDialog(1);
                break;
            }
            case 4:
                this.finish();
                break;

            case 5:
            {
                this.showDialog(2);
                break;
            }
            
            default:
                return true;
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    /**********************************************************************************************/
    //Methods
    /**********************************************************************************************/

    public final void refresh()
    {
        // getDetailed and getPictureId take no page number, so the call that passes pageNumber
        // stays first.
        this.topText.setText(this.pageProvider.getContentName(this.pageNumber));
        this.infoText.setText(this.pageProvider.getDetailed());
        // Recycling the old bitmap also sets TileVw2's state back to 100, so its next onDraw
        // decodes the new stream.
        this.tileView.recycleBitmap();
        // TileVw2 decodes this stream in its next onDraw while its cached bitmap is null.
        this.tileView.pageStream = this.pageProvider.getPictureStream(this.pageProvider.getPictureId());
    }
}
