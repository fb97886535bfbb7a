/*
 * A guide screen whose Next button opens IdAuthActivty, passing on the "current_account" and
 * "subUname" extras it was started with. If that screen returns RESULT_OK, this screen finishes
 * too, so the user does not land back on the guide. The back button closes it directly.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import unnamed.ResourceUtil;
import unnamed.BaseActivity;

public class PwdGuideActivity
  extends BaseActivity
  implements View.OnClickListener
{
  private ImageButton backButton;
  private Button nextButton;
  private String currentAccount;
  private String subUserName;
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is RESULT_OK. The request code is not checked, so any OK result closes this screen.
    if (resultCode == -1) {
      finish();
    }
  }
  
  public void onClick(View v)
  {
    int id = v.getId();
    if (id == ResourceUtil.getPrefixedResId(this, "id", "next_btn"))
    {
      Intent idAuthIntent = new Intent(this, IdAuthActivty.class);
      // 536870912 is Intent.FLAG_ACTIVITY_SINGLE_TOP, which reuses an IdAuthActivty already at the
      // top of the stack instead of stacking another one.
      idAuthIntent.setFlags(536870912);
      idAuthIntent.putExtra("current_account", this.currentAccount);
      idAuthIntent.putExtra("subUname", this.subUserName);
      startActivityForResult(idAuthIntent, 1);
    }
    else if (id == ResourceUtil.getPrefixedResId(this, "id", "base_title_imb"))
    {
      finish();
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtil.getPrefixedResId(this, "layout", "activity_pwd_guide"));
    this.currentAccount = getIntent().getStringExtra("current_account");
    this.subUserName = getIntent().getStringExtra("subUname");
    this.backButton = ((ImageButton)findViewById(ResourceUtil.getPrefixedResId(this, "id", "base_title_imb")));
    this.nextButton = ((Button)findViewById(ResourceUtil.getPrefixedResId(this, "id", "next_btn")));
    this.backButton.setOnClickListener(this);
    this.nextButton.setOnClickListener(this);
  }
}
