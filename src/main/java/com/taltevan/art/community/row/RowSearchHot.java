/*
 * Binds one hot-search entry to a row, showing its 1-based rank, the keyword and the count.
 */
package com.taltevan.art.community.row;

import android.view.View;
import android.widget.TextView;

import com.taltevan.art.community.R;
import com.taltevan.art.model.Search;

/**
 * 热门搜索列表行
 */
public class RowSearchHot {

    public TextView oTvNo;
    public TextView otTvTxt;
    public TextView oTvNum;

    public RowSearchHot(View itemView) {
        oTvNo = (TextView) itemView.findViewById(R.id.tv_no);
        otTvTxt = (TextView) itemView.findViewById(R.id.tv_txt) ;
        oTvNum = (TextView) itemView.findViewById(R.id.tv_num);
    }

    public void show(int position,Search oSearch){
        // The position is zero-based, so position 0 shows "1".
        oTvNo.setText((position+1)+"");
        otTvTxt.setText(oSearch.getKeyword());
        oTvNum.setText(oSearch.getNum()+"");
    }

}
