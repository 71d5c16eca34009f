package com.torraro.retail.models

/**
 * The assignee filter is fed from the timeline's member_list, which Gson reads as
 * com.torraro.retail.UserModel; subclasses override updateAssigneeFilter with List<UserModel>, so
 * the two names must stand for the same type.
 */
typealias AssigneeResponse = com.torraro.retail.UserModel
