/*
 * Shows an order preview for the user's device and lets the user go on to place a return order. On
 * create it fetches the preview with a GET and fills the text views, keeping model, RAM, deposit,
 * bank card tail and period in fields for the later confirmation dialog. While the server's
 * contact status is "0", the user is asked for a WeChat id and email, and add_msg_status is set to
 * "1" once that POST succeeds. Tapping the return button goes through tishi(), then fanZu(), then
 * make_order(), and finally opens the order detail screen with the new borrow_id.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.MyView.AddMsgDialog;
import com.evdanor.gjq.huishouyoumi.MyView.DengDaiDialog;
import com.evdanor.gjq.huishouyoumi.MyView.FanZuMessageDialog;
import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.Request.SubmitData.RepayMoneyRequestData;
import com.evdanor.gjq.huishouyoumi.datas.YuLanDatas;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.evdanor.gjq.huishouyoumi.tools.SystemUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZuShouXinXi_Activity extends MainActivity
{

	private TextView idJiekuanMoney, idJiekuanTime, idFuwufei, id_weikuan, idFanzu;
	private ImageView idFanhui;
	private TextView idPhoneName,idPhoneTime;
	private TextView id_dingjin,id_text,id_text1;
	private DengDaiDialog dengDaiDialog;
	/**
	 * Stays 0, and xinghao, neicun, dingjin and bank_card stay null, until a "200" preview
	 * response arrives. A return tap before that passes these defaults to the dialog.
	 */
	private int borrow_day;
	private TextView idRenzhengfei;
	private TextView idPinggufei;
	private String xinghao,neicun,dingjin,bank_card;
	/**
	 * Gates the return button: "0" reopens the contact dialog, and any other value opens the
	 * return confirmation.
	 */
	private String add_msg_status="0";
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zushouxinxi);
		initView();
		getData();
	}

	private void initView()
	{
		dengDaiDialog=new DengDaiDialog(this);
		idJiekuanMoney = (TextView) findViewById(R.id.id_jiekuan_money);
		idJiekuanTime = (TextView) findViewById(R.id.id_jiekuan_time);
		idFuwufei = (TextView) findViewById(R.id.id_fuwufei);
		id_weikuan = (TextView) findViewById(R.id.id_weikuan);
		idFanzu = (TextView) findViewById(R.id.id_fanzu);
		id_dingjin=(TextView)findViewById(R.id.id_dingjin);
		id_text=(TextView)findViewById(R.id.id_text);
		id_text1=(TextView)findViewById(R.id.id_text1);
		//标题返回
		idFanhui = (ImageView) findViewById(R.id.id_fanhui);
		idFanhui.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		idPhoneName=(TextView)findViewById(R.id.id_phone_name);
		idPhoneTime=(TextView)findViewById(R.id.id_phone_time);
		// These labels show the local phone's brand and model only until a "200" preview replaces
		// them with the server's model and RAM.
		idPhoneName.setText("设备厂商："+SystemUtil.getDeviceBrand());
		idPhoneTime.setText("设备型号："+SystemUtil.getSystemModel());
		idFanzu=(TextView)findViewById(R.id.id_fanzu);
		// Both listener setups bind to the view found here, since idFanzu was reassigned from the
		// same id just above.
		idFanzu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				tishi();
			}
		});
	}

	private void getData()
	{
		List<Request_CanShu> list=new ArrayList<>();
		// The requested period is fixed at "7". The period actually shown and used comes from the
		// response's limit_period.
		list.add(new Request_CanShu("borrow_days","7"));
		OKHttpClass okhc=new OKHttpClass();
		okhc.setGetCanShu(this, RequestUrl.dingdanyulan,list);
		okhc.setGetIntenetData(new OKHttpClass.GetData()
		{
			@Override
			public void requestData(String data)
			{
				L.log("订单预览",data);
				try
				{
					// Any missing key or bad JSON ends in the catch below and only prints the
					// stack trace, so no dialog is shown.
					JSONObject jsonObject=new JSONObject(data);
					String code=jsonObject.getString("code");
					String message=jsonObject.getString("message");
					// For these two codes, the server message is shown and the stored "token"
					// preferences are cleared, and nothing else on the screen is filled.
					if (code.equals("403100")||code.equals("403101"))
					{
						new TiShiDialog(ZuShouXinXi_Activity.this).ShowDialog(message);
						new SharedUtils(ZuShouXinXi_Activity.this,"token").remove_data();
					}else
					{
						// "data" is read before the code is checked, so a non-200 response without
						// it goes to the catch instead of the message dialog.
						String data1=jsonObject.getString("data");
						if (code.equals("200"))
						{
							Gson gson=new Gson();
							YuLanDatas yuLanDatas=gson.fromJson(data1,YuLanDatas.class);
							xinghao=yuLanDatas.getDevice_model();
							neicun=yuLanDatas.getDevice_ram();
							idPhoneName.setText("设备型号："+yuLanDatas.getDevice_model());
							idPhoneTime.setText("运行内存："+yuLanDatas.getDevice_ram()+"G");
							// Limit period must parse as an int, e.g. "7". It becomes borrow_day
							// for the return dialog.
							borrow_day=Integer.parseInt(yuLanDatas.getLimit_period());
							bank_card=yuLanDatas.getBankcard_tail();
							idJiekuanMoney.setText(yuLanDatas.getEvaluate_price());
							idJiekuanTime.setText(yuLanDatas.getLimit_period()+"天");
							id_dingjin.setText("¥"+yuLanDatas.getDeopsit_fee());
							dingjin=yuLanDatas.getDeopsit_fee();
							idFuwufei.setText("¥"+yuLanDatas.getAsset_certificate_fee());
							id_weikuan.setText("¥"+yuLanDatas.getTail_amount());
							id_text.setText(yuLanDatas.getText());
							id_text1.setText(yuLanDatas.getCancel_order_text());
							add_msg_status=yuLanDatas.getEmail_weixin_status();
							// Opens the contact dialog right after the preview loads when the
							// server reports no contact info yet.
							if (add_msg_status.equals("0"))
							{
								addMsg();
							}
						}else
						{
							new TiShiDialog(ZuShouXinXi_Activity.this).ShowDialog(message);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	private void addMsg()
	{
		AddMsgDialog addMsgDialog=new AddMsgDialog(this);
        addMsgDialog.showDialog();
        // The listener is set after showDialog(), and the entered values go straight to the POST
        // below.
        addMsgDialog.setOnAccept(new AddMsgDialog.OnAccept()
		{
			@Override
			public void click_accept(String weixin,String email)
			{
				L.log("点击确定");
				req_add_msg(weixin,email);
			}
		});
	}

	private void req_add_msg(String weixin,String email)
	{
		List<Request_CanShu> list=new ArrayList<>();
		list.add(new Request_CanShu("email",email));
		list.add(new Request_CanShu("weixin",weixin));
		OKHttpClass okhc=new OKHttpClass();
		okhc.setPostCanShu(this, RequestUrl.add_msg,list);
		okhc.setGetIntenetData(new OKHttpClass.GetData()
		{
			@Override
			public void requestData(String data)
			{
				L.log("用户提交邮箱，微信号码",data);
				try
				{
					JSONObject jsonObject=new JSONObject(data);
					String code=jsonObject.getString("code");
					String message=jsonObject.getString("message");
					if (code.equals("403100")||code.equals("403101"))
					{
						new TiShiDialog(ZuShouXinXi_Activity.this).ShowDialog(message);
						new SharedUtils(ZuShouXinXi_Activity.this,"token").remove_data();
					}else
					{
						String data1=jsonObject.getString("data");
						if (code.equals("200"))
						{
							// Only a "200" marks contact info as given. Any other code leaves "0",
							// so the next return tap asks again.
							add_msg_status="1";
						}else
						{
							new TiShiDialog(ZuShouXinXi_Activity.this).ShowDialog(message);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});

	}

	private void tishi()
	{
		if (add_msg_status.equals("0"))
		{
			addMsg();
		}else
		{
			fanZu();
		}

	}

	private void fanZu()
	{
		FanZuMessageDialog fanZuMessageDialog=new FanZuMessageDialog(this,borrow_day,dingjin,bank_card);
		// The device label is model, a space, then RAM plus "G", e.g. model "X" and RAM "4" give
		// "X 4G".
		fanZuMessageDialog.showDialog(xinghao+" "+neicun+"G");
		fanZuMessageDialog.setOnClickRepayMoney(new FanZuMessageDialog.OnClickRepayMoney()
		{
			@Override
			public void repay_money()
			{
				make_order();
			}
		});
	}
	private void make_order()
	{
		// The wait dialog is shown before the request and dismissed in is_request_success.
		dengDaiDialog.showDialog();
		// No parameters are put in this map before it is passed to RepayMoney.
		HashMap<String,String> map=new HashMap<>();
		RepayMoneyRequestData repayMoneyRequestData=new RepayMoneyRequestData(this);
		repayMoneyRequestData.RepayMoney(map);
		repayMoneyRequestData.setOnRequest(new RepayMoneyRequestData.OnRequest()
		{
			@Override
			public void is_request_success()
			{
				dengDaiDialog.dismiss();
			}

			@Override
			public void is_response_success(Object data)
			{
				try
				{
					// The response object is cast to a String and must be JSON with a "borrow_id"
					// key, or only a stack trace is printed and no screen opens.
					String data1=(String)data;
					JSONObject jsonObject=new JSONObject(data1);
					String borrow_id=jsonObject.getString("borrow_id");
					openMsg(borrow_id);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});

	}

	private void openMsg(String borrow_id)
	{
		Intent intent=new Intent();
		intent.setClass(ZuShouXinXi_Activity.this,Order_msg_Activity.class);
		intent.putExtra("id",borrow_id);
		startActivity(intent);
		// Finishing here takes the preview out of the back stack, so Back from the order screen
		// does not return to it.
		finish();
	}



}
