/*
 * Script-callable Spring component (an IScript) that reports a meeting-room application's status
 * change to the portal service over Feign. The status comes from the action of the command bound
 * to the current thread.
 */
package com.branovik.runtime.script;

import com.branovik.base.exception.WorkFlowException;
import com.branovik.base.feign.PortalFeignService;
import com.branovik.base.groovy.IScript;
import com.branovik.base.model.CommonResult;
import com.branovik.base.util.AppUtil;
import com.branovik.bpm.api.cmd.ActionCmd;
import com.branovik.bpm.api.context.ContextThreadUtil;

import org.springframework.stereotype.Component;

@Component
public class BnsScriptImpl implements IScript {

    /**
     * 更新会议室申请单状态
     */
    public void updateMeetingApplyStatus(){

        // Depends on ContextThreadUtil already holding a command for this thread, so the method
        // only works when invoked during a flow action.
        ActionCmd actionCmd = ContextThreadUtil.getActionCmd();
        String actionName = actionCmd.getActionName();

        // The Feign client is looked up from the application context on each call instead of being
        // injected.
        PortalFeignService portalFeignService = AppUtil.getBean(PortalFeignService.class);
        // Sends the instance id, the action name and the command's business data together as the
        // update.
        CommonResult<String> result = portalFeignService.updateMeetingApplyStatus(actionCmd.getInstId(),actionName,actionCmd.getBusData());

        // A failed update raises WorkFlowException with the portal's message, so the error reaches
        // whatever invoked the script.
        if (!result.getState()) {
            //更新失败，触发异常
            throw new WorkFlowException("会议室申请状态更新失败：" + result.getMessage());
        } else {
            // This branch only runs when the state is true, so the success label is the one
            // printed.
            System.out.println("调用结果：" + (result.getState() ? "成功：" : "失败：") + result.getMessage());
        }
    }
}
