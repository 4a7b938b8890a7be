package com.belvito.entity.UiCommon;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.utils.ToastUtils;

/**
 * 页面基类: 管理内容视图与空数据 / 网络错误视图的切换
 */
public class BaseActivity extends Activity {

    private View contentView;
    private View emptyView;

    /**
     * Returns a plain View, as the screens expect: they cast it themselves or pass it on, e.g. to
     * PopupWindow.showAtLocation(View, ...), which a generic return would make ambiguous.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * 登记内容视图和空视图; 空视图内含 network_error (带 try_again 重试按钮) 与 empty_data (带 no_data 文字)
     */
    protected void managerEmptyView(View content, View empty, View.OnClickListener retryListener) {
        contentView = content;
        emptyView = empty;
        emptyView.findViewById(R.id.try_again).setOnClickListener(retryListener);
    }

    /**
     * 显示内容, 隐藏空视图
     */
    protected void resetContent() {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    protected void showEmptyDataView(String message) {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.network_error).setVisibility(View.GONE);
        emptyView.findViewById(R.id.empty_data).setVisibility(View.VISIBLE);
        ((TextView) emptyView.findViewById(R.id.no_data)).setText(message);
    }

    protected void showNetworkError() {
        // CompanyMessageActivity has no empty view; it only gets a toast.
        if (emptyView == null) {
            ToastUtils.show(this, "网络异常, 请稍后再试");
            return;
        }
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.network_error).setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.empty_data).setVisibility(View.GONE);
    }
}
