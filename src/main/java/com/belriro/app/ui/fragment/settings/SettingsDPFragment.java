/*
 * Shows and saves the offline download quality setting and reports how much space downloads take.
 * The quality lives in a seek bar that snaps to three steps and can also be set by tapping three
 * labels. onActivityCreated loads the stored value, and onPause writes it back and reports it to
 * the engagement agent. onEmpty sizes two weighted bars from the download directory size and the
 * free external storage, and a confirmed dialog deletes all downloads and resets those bars. The
 * views are bound in onCreateView before the later callbacks touch them.
 */
package com.belriro.app.ui.fragment.settings;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.microsoft.azure.engagement.EngagementAgent;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.BaseActivity;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import java.io.File;
import java.util.HashMap;

public class SettingsDPFragment
  extends BusFragment
{
  @Bind({R.id.settings_dp_acsb_stream_quality})
  AppCompatSeekBar mSeekBar;
  @Bind({R.id.settings_dp_tv_low})
  TextView mTextViewLow;
  @Bind({R.id.settings_dp_tv_medium})
  TextView mTextViewMedium;
  @Bind({R.id.settings_dp_tv_high})
  TextView mTextViewHigh;
  @Bind({R.id.settings_dp_tv_space_used})
  TextView mTextViewSpaceUsed;
  @Bind({R.id.settings_dp_tv_space_total})
  TextView mTextViewSpaceTotal;
  @Bind({R.id.view_space_used})
  View mViewSpaceUsed;
  @Bind({R.id.view_space_total})
  View mViewSpaceTotal;
  @Bind({R.id.settings_dp_button_clear})
  Button mButtonClearLocalData;
  
  public SettingsDPFragment() {}
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public void onPause()
  {
    // The value is saved before super.onPause, so it is written each time the fragment leaves the
    // foreground, while the seek bar is still bound.
    saveQualityPreference();
    super.onPause();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Logs a screen view on every resume, not only when the fragment is created.
    AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.SETTINGS_DOWNLOAD_PREFERENCE);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_settings_download_pref, container, false);
    // Injection and view binding happen here, before the listeners below, which rely on the bound
    // fields.
    BelriRoApplication.getInstance().getAppComponent().inject(this);
    ButterKnife.bind(this, view);
    this.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
      
      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {}
      
      @Override
      public void onStopTrackingTouch(SeekBar seekBar)
      {
        // The thumb snaps to 0, max/2 or max, and both middle bands go to max/2. Taking a max of
        // 200 as an example: a release at 40 goes to 0 (below 50), at 120 to 100 (below 150), and
        // at 160 to 200.
        int progress = seekBar.getProgress();
        // Snap the released thumb to one of the quality steps
        if (progress < seekBar.getMax() / 4) {
          seekBar.setProgress(0);
        } else if (progress < seekBar.getMax() / 2) {
          seekBar.setProgress(seekBar.getMax() / 2);
        } else if (progress < seekBar.getMax() * 3 / 4) {
          seekBar.setProgress(seekBar.getMax() / 2);
        } else {
          seekBar.setProgress(seekBar.getMax());
        }
      }
    });
    // Tapping a label jumps straight to its step. The values 0, 100 and 200 are the ones
    // saveQualityPreference maps to Low, Medium and High.
    this.mTextViewLow.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        SettingsDPFragment.this.mSeekBar.setProgress(0);
      }
    });
    this.mTextViewMedium.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        SettingsDPFragment.this.mSeekBar.setProgress(100);
      }
    });
    this.mTextViewHigh.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        SettingsDPFragment.this.mSeekBar.setProgress(200);
      }
    });
    // With no network connection, the seek bar starts disabled.
    if (!NetworkMonitor.isNetworkConnected()) {
      this.mSeekBar.setEnabled(false);
    }
    return view;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
    // On tablets the header is left untouched; only phones get back navigation and the download
    // preferences title.
    if (!AppUtils.isTablet((BaseActivity)getActivity()))
    {
      setHeaderNavigation(true);
      setTitle(R.string.ACC_head_DownloadPreferences);
    }
    HashMap<String, Object> downloadSettings = AppPrefs.getDownloadSettings(getActivity());
    // The stored progress is applied here, so if the user changes nothing, onPause writes back the
    // same value.
    this.mSeekBar.setProgress(((Integer)downloadSettings.get("DL_QUALITY")).intValue());
    // The space figures are filled in only once both the view and the activity exist.
    onEmpty();
  }
  
  /**
   * Measures the free external storage and the download directory, appends both sizes to their
   * labels, and weights the used bar by used over available. For example, 1 GB used and 4 GB
   * available gives the used bar a weight of 0.25 against a fixed 1.0 on the total bar. The clear
   * button's visibility depends on whether any bytes are used.
   */
  public void onEmpty()
  {
    float availableBytes = getAvailableBytes(Environment.getExternalStorageDirectory());
    float usedBytes = calculateDirectorySize(new File(AppUtils.getDownloadDirectory(getContext())));
    this.mTextViewSpaceTotal.append(" (" + Formatter.formatFileSize(getContext(), (long)availableBytes) + ")");
    this.mTextViewSpaceUsed.append(" (" + Formatter.formatFileSize(getContext(), (long)usedBytes) + ")");
    // A zero width together with a weight lets the parent LinearLayout size the bar by its weight.
    this.mViewSpaceUsed.setLayoutParams(new LinearLayout.LayoutParams(0, -2, usedBytes / availableBytes));
    this.mViewSpaceTotal.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
    // An exact zero means the directory does not exist or holds no bytes, so there is nothing to
    // clear.
    if (usedBytes == 0.0F)
    {
      this.mButtonClearLocalData.setVisibility(8);
      return;
    }
    this.mButtonClearLocalData.setVisibility(0);
  }
  
  /**
   * Sums file lengths recursively through subdirectories, and a directory that does not exist
   * counts as 0. For example, files of 3 and 5 bytes plus a subfolder holding a 2-byte file give
   * 10.
   */
  private long calculateDirectorySize(File directory)
  {
    long size = 0L;
    if (directory.exists())
    {
      File[] files = directory.listFiles();
      for (int i = 0; i < files.length; i++) {
        if (files[i].isDirectory()) {
          size += calculateDirectorySize(files[i]);
        } else {
          size += files[i].length();
        }
      }
    }
    return size;
  }
  
  /**
   * Returns the free bytes on the volume holding the directory, computed as available blocks times
   * block size.
   */
  private long getAvailableBytes(File directory)
  {
    StatFs statFs = new StatFs(directory.getPath());
    // The long getters exist from API 18 onward; older versions fall back to the int getters.
    if (Build.VERSION.SDK_INT >= 18)
    {
      long blockSizeLong = statFs.getBlockSizeLong();
      return statFs.getAvailableBlocksLong() * blockSizeLong;
    }
    int blockSize = statFs.getBlockSize();
    // The cast to long comes before the multiplication so the product cannot overflow int. For
    // example, 1,000,000 blocks of 4096 bytes is about 4.1 billion, which is past the int range.
    return (long)statFs.getAvailableBlocks() * blockSize;
  }
  
  /**
   * Asks for confirmation before deleting. Only the positive button calls clearLocalData, and
   * touching outside the dialog does not close it.
   */
  @OnClick({2131821028})
  public void onClearLocalContenttButtonClick()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BlackDialog);
    builder.setTitle(getString(R.string.ACC_head_DeleteFiles));
    builder.setMessage(getString(R.string.ACC_notice_DeleteFiles));
    builder.setPositiveButton(R.string.ACC_btn_DeleteYes, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        SettingsDPFragment.this.clearLocalData();
      }
    });
    builder.setNegativeButton(R.string.ACC_btn_Cancel, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
      }
    });
    builder.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      @Override
      public void onDismiss(DialogInterface dialog) {}
    });
    AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }
  
  /**
   * Deletes every offline download, then updates the screen without measuring again. The used bar
   * gets weight 0, the label gets a fixed 0 MB text, and the clear button is disabled rather than
   * hidden.
   */
  private void clearLocalData()
  {
    OfflineDownloads.deleteAllDownloads(getContext());
    Toast.makeText(getActivity(), getString(R.string.ACC_notice_FilesDeleted), 0).show();
    this.mViewSpaceUsed.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 0.0F));
    this.mViewSpaceTotal.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
    this.mTextViewSpaceUsed.setText(getResources().getString(R.string.ACC_notice_Belriro) + "(0 MB)");
    this.mButtonClearLocalData.setEnabled(false);
  }
  
  /**
   * Stores the seek bar progress with the wifi-only and audio-only flags both false, then sends
   * the quality label and the same flags to the engagement agent. Any progress other than 0, 100
   * or 200, such as 150, is reported as Medium but saved as its raw value.
   */
  public void saveQualityPreference()
  {
    int progress = this.mSeekBar.getProgress();
    AppPrefs.saveDownloadSettings(BelriRoApplication.getInstance(), false, false, progress);
    Bundle appInfo = new Bundle();
    String quality;
    switch (progress)
    {
    case 0:
      quality = "Low";
      break;
    case 100:
      quality = "Medium";
      break;
    case 200:
      quality = "High";
      break;
    default:
      quality = "Medium";
      break;
    }
    appInfo.putString("download_quality", quality);
    appInfo.putBoolean("download_wifi_only", false);
    appInfo.putBoolean("download_audio_only", false);
    EngagementAgent.getInstance(getActivity()).sendAppInfo(appInfo);
  }
}
