-- Stand-in for the process engine's persistence: sample definitions and instances. Rows that
-- are already there are kept.
INSERT IGNORE INTO bpm_definition (DEF_ID_, NAME_, DEF_KEY_, STATUS_, IS_MAIN_) VALUES
    ('def-leave', '请假流程', 'leave', 'deploy', 'Y'),
    ('def-expense', '报销流程', 'expense', 'deploy', 'Y'),
    ('def-archive', '旧版收文流程', 'archive', 'forbidden', 'Y');

INSERT IGNORE INTO bpm_pro_inst (ID_, SUBJECT_, PROC_DEF_ID_, PROC_DEF_KEY_, PROC_DEF_NAME_, STATUS_, CREATE_BY_, CREATOR_, CREATE_TIME_, END_TIME_) VALUES
    ('inst-1', '张三的请假申请', 'def-leave', 'leave', '请假流程', 'running', '2', '张三', '2026-12-01 09:00:00', NULL),
    ('inst-2', '李四的报销申请', 'def-expense', 'expense', '报销流程', 'running', '3', '李四', '2026-12-02 10:00:00', NULL),
    ('inst-3', '张三的年假申请', 'def-leave', 'leave', '请假流程', 'end', '2', '张三', '2026-11-03 09:30:00', '2026-11-05 17:00:00'),
    ('inst-4', '王五的差旅报销', 'def-expense', 'expense', '报销流程', 'end', '4', '王五', '2026-11-10 14:00:00', '2026-11-12 11:00:00'),
    ('inst-5', '旧版收文', 'def-archive', 'archive', '旧版收文流程', 'running', '2', '张三', '2026-10-01 08:00:00', NULL);

-- Form data of sample instances: leave has the sub table trips, whose rows have the sun table tickets.
INSERT IGNORE INTO bpm_bo_data (ID_, INST_ID_, BO_CODE_, DATA_) VALUES
    ('bo-inst-1', 'inst-1', 'leave', '{"applicant":"张三","reason":"回家探亲","days":3,"sub_trips":[{"city":"成都","cost":1200,"sub_tickets":[{"no":"G301","fare":800},{"no":"D12","fare":400}]},{"city":"重庆","cost":300,"sub_tickets":[{"no":"C88","fare":300}]}]}'),
    ('bo-inst-2', 'inst-2', 'expense', '{"title":"差旅报销","amount":500,"sub_items":[{"city":"广州","cost":500,"sub_details":[{"no":"K9","fare":500}]}]}');

INSERT IGNORE INTO bpm_def_bo_data (DEF_ID_, BO_CODE_, DATA_) VALUES
    ('def-leave', 'leave', '{"applicant":"","reason":"","days":"","sub_trips":[],"initData":{"trips":{"city":"","cost":"","sub_tickets":[],"initData":{"tickets":{"no":"","fare":""}}}}}'),
    ('def-expense', 'expense', '{"title":"","amount":"","sub_items":[],"initData":{"items":{"city":"","cost":"","sub_details":[],"initData":{"details":{"no":"","fare":""}}}}}');
-- Tasks of the todo list: the assignee, or the candidates (user ids, comma-separated); the
-- owner of a delegated task; consultation tasks point to their original task.
INSERT IGNORE INTO bpm_task (ID_, NAME_, NODE_ID_, PROC_INST_ID_, PROC_DEF_ID_, SUBJECT_, ASSIGNEE_ID_, OWNER_ID_, STATUS_, LOCK_USER_, CANDIDATES_, PARENT_ID_, TYPE_, CREATE_TIME_) VALUES
    ('task-1', '部门审批', 'deptApprove', 'inst-1', 'def-leave', '张三的请假申请', '2', NULL, 'NORMAL', NULL, NULL, NULL, 'normal', '2026-12-01 09:05:00'),
    ('task-2', '财务审核', 'financeAudit', 'inst-2', 'def-expense', '李四的报销申请', NULL, NULL, 'NORMAL', NULL, '3,4', NULL, 'normal', '2026-12-02 10:05:00'),
    ('task-3', '部门审批', 'deptApprove', 'inst-2', 'def-expense', '李四的报销申请', '2', NULL, 'NORMAL', NULL, NULL, NULL, 'normal', '2026-12-02 10:06:00'),
    ('task-4', '人事审批', 'hrApprove', 'inst-1', 'def-leave', '张三的请假申请', '3', NULL, 'NORMAL', NULL, NULL, NULL, 'normal', '2026-12-01 09:06:00'),
    ('task-5', '出纳付款', 'cashierPay', 'inst-2', 'def-expense', '李四的报销申请', '4', '2', 'DELEGATE', NULL, NULL, NULL, 'normal', '2026-12-02 10:07:00'),
    ('task-6', '领导审批', 'leaderApprove', 'inst-1', 'def-leave', '张三的请假申请', NULL, NULL, 'NORMAL', NULL, '2,3', NULL, 'normal', '2026-12-01 09:07:00'),
    ('task-7', '总监审批', 'directorApprove', 'inst-2', 'def-expense', '李四的报销申请', '4', NULL, 'NORMAL', NULL, NULL, NULL, 'normal', '2026-12-02 10:08:00'),
    ('task-8', '总经理审批', 'managerApprove', 'inst-1', 'def-leave', '张三的请假申请', '1', NULL, 'INQU', NULL, NULL, NULL, 'normal', '2026-12-01 09:08:00'),
    ('task-9', '总经理审批', 'managerApprove', 'inst-1', 'def-leave', '张三的请假申请', '2', NULL, 'NORMAL', NULL, NULL, 'task-8', 'inqu', '2026-12-01 09:09:00'),
    ('task-10', '考勤登记', 'attendance', 'inst-1', 'def-leave', '张三的请假申请', '2', NULL, 'NORMAL', NULL, NULL, NULL, 'normal', '2026-12-01 09:10:00'),
    ('task-11', '财务复核', 'financeReview', 'inst-2', 'def-expense', '李四的报销申请', '3', NULL, 'NORMAL', NULL, NULL, NULL, 'normal', '2026-12-02 10:09:00'),
    ('task-12', '收文登记', 'register', 'inst-5', 'def-archive', '旧版收文', '2', NULL, 'NORMAL', NULL, NULL, NULL, 'normal', '2026-10-01 08:05:00');
