/*
 * Builds a numeric password keyboard on a GridView inside BankcardPayAct. attachToView binds the
 * display and grid once, then on every call rebuilds the twelve keys, with the digits in a fresh
 * random order. Taps go to KeyClickListener, which reads and writes this object's pressedKeys,
 * pinBuffer and display. getPinBytes joins the stored key blocks back into one array.
 */
package cn.alrovan.pppayment.support;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.alrovan.pppayment.BankcardPayAct;
import cn.alrovan.pppayment.global.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

public class PasswordKeyboard {
    BankcardPayAct activity;
    TextView display;
    private GridView gridView;
    /**
     * One encrypted byte array per accepted key, in press order; KeyClickListener caps it at six
     * entries.
     */
    public Vector pressedKeys;
    Tools tools;
    /**
     * Six-byte working buffer the listener fills with typed digit bytes before each encryption.
     */
    byte[] pinBuffer;
    public AdapterView.OnItemClickListener itemClickListener;
    /**
     * Limits the grid lookup and listener wiring to the first attachToView call, so later calls
     * only reshuffle the keys.
     */
    private boolean initialized = false;

    /**
     * Returns twelve maps with a single "key" entry: each of the ten digits once, in random order,
     * with "Del" at index 5 and the confirm label at index 11.
     */
    private ArrayList buildKeyItems() {
        // 已经初始化的
        ArrayList keyItems = new ArrayList();
        String[] keyNum = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

        // 随机生成
        ArrayList keyNumList = new ArrayList();
        for (int i = 0; i < 10; i++) {
            keyNumList.add(keyNum[i]);
        }

        Map map;
        Random r = new Random();
        for (int i = 0; i < 12; i++) {
            map = new HashMap();
            if (i == 5) {
                map.put("key", "Del");
                keyItems.add(map);
                continue;
            }
            if (i == 11) {
                map.put("key", "完成");
                keyItems.add(map);
                continue;
            }
            boolean flag = false;
            // Draws random digits until one is still in keyNumList, then places it and removes it
            // so no later slot can repeat it. As the list shrinks, more draws are rejected; with
            // one digit left, each draw succeeds with probability 1/10.
            while (!flag) {
                String tempkeyNum = String.valueOf(r.nextInt(10));
                for (int m = 0; m < keyNumList.size(); m++) {
                    if (((String) keyNumList.get(m)).equals(tempkeyNum)) {
                        map.put("key", tempkeyNum);
                        keyItems.add(map);
                        for (int j = 0; j < keyNumList.size(); j++) {
                            if (((String) keyNumList.get(j)).equals(tempkeyNum)) {
                                keyNumList.remove(j);
                                flag = true;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
        return keyItems;
    }

    public PasswordKeyboard(BankcardPayAct activity, Tools tools) {
        this.itemClickListener = new KeyClickListener(this);
        this.activity = activity;
        this.tools = tools;
        this.pressedKeys = new Vector();
        this.pinBuffer = new byte[6];
    }

    public void attachToView(View display) {
        if (!this.initialized) {
            this.display = (TextView) display;
            this.gridView = (GridView) this.activity.findViewById(Tools.getResourceId(this.activity, "zsht_gv_keyboard", 1));
            this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            this.gridView.setClickable(true);
            this.gridView.setOnItemClickListener(this.itemClickListener);
            this.initialized = true;
        }
        ArrayList keyItems = this.buildKeyItems();
        // Binds each map's "key" value to the item view with the zsht_bt_item id, so the grid
        // shows the labels in list order.
        SimpleAdapter simpleAdapterNum = new SimpleAdapter(this.activity, keyItems,
                Tools.getResourceId(this.activity, "zsht_griditems", 2), new String[]{"key"},
                new int[]{Tools.getResourceId(this.activity, "zsht_bt_item", 1)});
        this.gridView.setAdapter(simpleAdapterNum);
    }

    // 获取已按下的密码KEY
    public byte[] getPinBytes() {
        // Allocates one byte per stored key and copies block i starting at offset i, so a later
        // block overwrites any overlap from an earlier one.
        int len = this.pressedKeys.size();
        byte[] pinBytes = new byte[len];

        for (int i = 0; i < len; i++) {
            System.arraycopy(this.pressedKeys.get(i), 0, pinBytes, i,
                    ((byte[]) this.pressedKeys.get(i)).length);
        }
        return pinBytes;
    }
}
