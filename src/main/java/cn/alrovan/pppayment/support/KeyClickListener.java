/*
 * Handles taps on the password keyboard grid by editing state owned by PasswordKeyboard: the list
 * of encrypted key blocks, the six-byte pin buffer and the masked display. A digit is copied into
 * the buffer, encrypted through the owner's tools, stored and shown as " •", up to six keys. Del
 * removes the last key and its display pair. The confirm key hides the activity's keyboard layout.
 */
package cn.alrovan.pppayment.support;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * <p>
 * 密码键盘按键监听器<br/>
 */
class KeyClickListener implements AdapterView.OnItemClickListener {
    final PasswordKeyboard owner;

    KeyClickListener(PasswordKeyboard owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Each grid item is a map from PasswordKeyboard.buildKeyItems whose "key" entry holds a
        // digit, "Del" or the confirm label.
        Object keyObj = ((Map<String, Object>) adapterView.getItemAtPosition(position)).get("key");
        String key = keyObj.toString();
        // 删除键
        if (key.equals("Del")) {
            int displayTextLength = this.owner.display.getText().length();
            if (displayTextLength > 0) {
                char[] displayChars = this.owner.display.getText().toString()
                        .toCharArray();
                // 删除最后一次操作
                if (this.owner.pressedKeys.size() > 1) {
                    this.owner.pressedKeys.remove(this.owner.pressedKeys.size() - 1);
                    // 将原来pinBuffer清空
                    System.arraycopy(new byte[6], 0, this.owner.pinBuffer,
                            0, 6);
                    // 将生成的新数覆盖pinBuffer
                    System.arraycopy(this.owner.getPinBytes(), 0, this.owner.pinBuffer, 0,
                            this.owner.getPinBytes().length);
                    // 删除掉一个数字需要删除的字符长度为2：一个为空格，另一个为'•'
                    this.owner.display.setText(displayChars, 0, displayTextLength - 2);
                }
                // 只按了一个键，点删除，整个清空
                else if (this.owner.pressedKeys.size() == 1) {
                    this.owner.pressedKeys.clear();
                    this.owner.display.setText("");
                }
            }
        }
        // 完成键
        else if (key.equals("完成")) {
            this.owner.activity.keyboardLayout
                    .setVisibility(View.GONE);
        } else {
            // Taps beyond six keys are ignored, which keeps the stored keys within the six-byte
            // pinBuffer.
            if (this.owner.pressedKeys.size() < 6) {
                int len = this.owner.pressedKeys.size();
                // On the first key the buffer is zeroed, so bytes left from an earlier entry are
                // not part of what gets encrypted.
                if (len == 0)
                    System.arraycopy(new byte[6], 0, this.owner.pinBuffer, len, 6);

                System.arraycopy(key.getBytes(), 0, this.owner.pinBuffer, len, key.getBytes().length);
                byte[] enc_key = this.owner.tools.encrypt(this.owner.pinBuffer, 1);
                // 将pinBuffer加密的数copy到相应的位置上
                System.arraycopy(enc_key, 0, this.owner.pinBuffer, len, enc_key.length);
                // Stores the encrypted block so getPinBytes can rebuild the buffer when a key is
                // deleted.
                this.owner.pressedKeys.add(enc_key);
                this.owner.display.append(" •");
            }
        }
    }
}
