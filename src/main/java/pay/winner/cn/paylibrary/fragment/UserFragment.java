/*
 * Shows the stored account name with the middle four digits of each 11-digit run masked; e.g.
 * 12345678901 becomes 123****8901.
 */
package pay.winner.cn.paylibrary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.WinnerPayPrefs;
import pay.winner.cn.paylibrary.utils.PayUtils;

public class UserFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "pay_fragment_user"), container, false);
        TextView userName = view.findViewById(MResource.getIdByName(getActivity(), "id", "payUserName"));
        // When no name is stored, the layout's default text stays; names without 11 consecutive
        // digits are shown unchanged after the label.
        if( !PayUtils.isEmpty(WinnerPayPrefs.getString3(getActivity(), "name"))) {
            userName.setText("账号：" + WinnerPayPrefs.getString3(getActivity(), "name").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
        return view;
    }
}
