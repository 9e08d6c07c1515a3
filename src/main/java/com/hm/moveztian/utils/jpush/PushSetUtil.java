package com.hm.moveztian.utils.jpush;

import android.content.Context;

import java.util.Set;

/**
 * 极光推送的 tag、alias 设置
 */
public class PushSetUtil {

    private Context context;

    public PushSetUtil(Context context) {
        this.context = context;
    }

    /**
     * @param tags    action 为 2 时要设置的 tag（覆盖原有）
     * @param alias   action 为 2 时要设置的别名
     * @param action  2 设置，4 清除
     * @param isAlias true 操作别名，false 操作 tag
     */
    public void setTagAliasAction(Set<String> tags, String alias, int action, boolean isAlias) {
        TagAliasOperatorHelper.TagAliasBean bean = new TagAliasOperatorHelper.TagAliasBean();
        bean.action = action;
        bean.tags = tags;
        bean.alias = alias;
        bean.isAliasAction = isAlias;
        TagAliasOperatorHelper helper = TagAliasOperatorHelper.getInstance();
        helper.handleAction(context, helper.nextSequence(), bean);
    }
}
