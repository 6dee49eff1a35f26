/*
 * Exposes task and address operations as JSON-in, JSON-out calls through one instance created when
 * the class initializes. Most methods check their required keys in order and answer
 * {success:false, message} for the first one that is empty, then delegate to AntzbDB for tasks and
 * to AntzbAddrPointDB for addresses. Both DAOs are taken from DataBaseManager.INSTANCE when the
 * instance is built. Saving or deleting tasks also reads the address's status array so the address
 * row's status and done count follow, and the address listings attach each address's three newest
 * tasks and summed price.
 */
package com.norlera.dao;

import com.norlera.utils.AntzbUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataActionManager {

    /**
     * Built during class initialization, so DataBaseManager.INSTANCE must already be able to
     * supply both DAOs the first time this class is touched.
     */
    private static DataActionManager dataActionManager = new DataActionManager();

    private DataActionManager () {

    }

    private AntzbDB antzbDB;
    private AntzbAddrPointDB antzbAddrPointDB;

    {
        // The instance initializer runs as part of the private constructor, so both fields are set
        // exactly once, for the single instance.
        antzbDB = DataBaseManager.INSTANCE.getAntzbDB();
        antzbAddrPointDB = DataBaseManager.INSTANCE.getAntzbAddrPointDB();
    }

    public static DataActionManager getInstance() {
       return dataActionManager;
    }
    /**
     * 保存数据到db
     * @param param  {"uid","name","beginTime","overdueTime","taskId","addId"}
     * @return {success, message}
     * @throws Exception 异常
     */
    public JSONObject saveTaskAddress(JSONObject param) throws Exception{
        JSONObject result = new JSONObject();
        String uid = param.optString("uid");
        String taskId = param.optString("taskId");
        String addrId = param.optString("addId");
        String name = param.optString("name");
        String beginTime = param.optString("beginTime");
        String overdueTime = param.optString("overdueTime");

        // The checks run in the order uid, taskId, name, beginTime, overdueTime and return on the
        // first empty value; addId is not among them.
        if (AntzbUtil.isEmpty(uid)) {
            result.put("success", false);
            result.put("message", "缺少uid");
            return result;
        }

        if (AntzbUtil.isEmpty(taskId)) {
            result.put("success", false);
            result.put("message", "缺少taskid");
            return result;
        }
        if (AntzbUtil.isEmpty(name)) {
            result.put("success", false);
            result.put("message", "缺少地址名称[name]");
            return result;
        }
        if (AntzbUtil.isEmpty(beginTime)) {
            result.put("success", false);
            result.put("message", "缺少认领时间[beginTime]");
            return result;
        }
        if (AntzbUtil.isEmpty(overdueTime)) {
            result.put("success", false);
            result.put("message", "缺少过期时间[overdueTime]");
            return result;
        }
        // An existing address is recognized by taskId being absent or JSON null in the lookup
        // result; only then is the whole param inserted, and success means the insert returned a
        // row id above zero.
        JSONObject old = antzbAddrPointDB.queryTaskAddressByTaskIdAddrId(taskId, addrId);
        if (old.isNull("taskId")) {
            result.put("success", antzbAddrPointDB.insert(param) > 0);
            result.put("uid",uid);
            result.put("message", "success");
        } else {
            result.put("success", false);
            result.put("message", "保存失败，已经存在");
        }

        return result;
    }
    /**
     * 保存任务到数据库
     * @param param {"uid","pid","taskId","addId","jsonStr","resourceArrStr"}
     * @return {success}
     * @throws Exception 异常
     */
    public JSONObject saveTask(JSONObject param) throws Exception {
        JSONObject result = new JSONObject();
        String uid = param.optString("uid");
        String pid = param.optString("pid");
        String taskId = param.optString("taskId");
        String addId = param.optString("addId");
        String resourceArrStr = param.optString("resourceArrStr");
        String jsonStr = param.optString("jsonStr");
        // uid, pid, taskId, addId and jsonStr are required, while resourceArrStr may be empty.
        if (AntzbUtil.isEmpty(uid)) {
            result.put("success", false);
            result.put("message", "缺少uid");
            return result;
        }
        if (AntzbUtil.isEmpty(pid)) {
            result.put("success", false);
            result.put("message", "缺少pid");
            return result;
        }

        if (AntzbUtil.isEmpty(taskId)) {
            result.put("success", false);
            result.put("message", "缺少taskId");
            return result;
        }

        if (AntzbUtil.isEmpty(addId)) {
            result.put("success", false);
            result.put("message", "缺少addId");
            return result;
        }

        if (AntzbUtil.isEmpty(jsonStr)) {
            result.put("success", false);
            result.put("message", "缺少jsonStr");
            return result;
        }
        // The task is inserted before the address status is read, and the address is updated only
        // when the insert returned a positive row id.
        long insertResult = antzbDB.insert(param);
        int[] temp = antzbAddrPointDB.queryTaskAddressStatus(param);
        if (insertResult > 0) {
            // A zero first element of the status array moves the address to status 1; the second
            // element is taken as the current done count, so 2 becomes a doneCount of 3.
            if (temp[0] == 0) {
                param.putOpt("status", 1);
            }
            param.putOpt("doneCount", temp[1] + 1);
            // param now carries status and doneCount, and the whole object is passed to
            // updateTaskAddressStatus.
            antzbAddrPointDB.updateTaskAddressStatus(param, Integer.MIN_VALUE);
        }
        result.put("success", insertResult > 0);
        return result;
    }

    /**
     * 删除{taskId，addId}下的pid数组任务
     * @param param {"pid": [],"taskId", "addId"}
     * @return {success}
     * @throws Exception 异常
     */
    public JSONObject deleteTask(JSONObject param) throws Exception {
        JSONObject result = new JSONObject();
        String uid = param.optString("uid");
        String taskId = param.optString("taskId");
        String addId = param.optString("addId");
        JSONArray pidArr = param.optJSONArray("pid");
        // pid must be a JSON array; a plain string makes optJSONArray return null and the request
        // is rejected.
        if ((pidArr == null || pidArr.length() == 0) || AntzbUtil.isEmpty(taskId) || AntzbUtil.isEmpty(addId)) {
            result.put("success", false);
            result.put("message", "缺少pid、taskId、addId");
            return result;
        }
        // The second element of the address status array becomes the total handed to AntzbDB.del,
        // which writes that total minus the pid count as the new done count once every pid's files
        // and rows are removed.
        int[] temp = antzbAddrPointDB.queryTaskAddressStatus(param);
        boolean deleteResult = antzbDB.del(pidArr, temp[1], taskId, addId);
        result.put("success", deleteResult);
        return result;
    }

    /**
     * 查询地址下的相关任务
     * @param param {"uid", "pid"}
     * @return {success, message}
     * @throws Exception 异常
     */
    public JSONObject queryTask(JSONObject param) throws Exception {
        JSONObject result = new JSONObject();
        String uid = param.optString("uid");
        String pid = param.optString("pid");
        if (AntzbUtil.isEmpty(uid)) {
            result.put("success", false);
            result.put("message", "缺少uid");
            return result;
        }
        // Only uid is validated, and the reply carries just the success flag; no task data is
        // read.
        result.put("success", true);
        return result;
    }

    /**
     * 查询用户已过期地址下的信息
     * @param param {"uid"}
     * @return {success, data}
     * @throws Exception 异常
     */
    public JSONObject queryExpiredTaskAddress(JSONObject param) throws Exception {
        JSONObject result = new JSONObject();
        JSONArray addArr = antzbAddrPointDB.queryExpiredTaskAddress(param);
        if (addArr != null && addArr.length() > 0) {
            int len = addArr.length();
            // Each address object is changed in place: it gains list, the three newest tasks for
            // this uid at that address (page 0, size 3), and sumPrice over all tasks at that
            // address, whatever their uid.
            for (int i =0; i < len; i++) {
                JSONObject addObj = addArr.getJSONObject(i);
                JSONObject queryObj = new JSONObject();
                queryObj.put("pageNo", 0);
                queryObj.put("pageSize", 3);
                queryObj.put("taskId", addObj.optString("taskId"));
                queryObj.put("addId", addObj.optString("addId"));
                queryObj.put("uid", param.optString("uid"));
                JSONArray arr = antzbDB.queryUnSubmitTask(queryObj);
                addObj.putOpt("list", arr);
                addObj.putOpt("sumPrice", antzbDB.sumprice(addObj.optString("taskId"),
                        addObj.optString("addId")));
            }
        }
        result.put("success", true);
        // data is the array returned by queryExpiredTaskAddress, which may be null or empty, and
        // success is true in every case.
        result.put("data", addArr);
        return result;
    }

    /**
     * 查询用户未完成地址下的信息
     * @param param {"uid"}
     * @return {success, data}
     * @throws Exception 异常
     */
    public JSONObject queryUndoneTaskAddress(JSONObject param) throws Exception {
        JSONObject result = new JSONObject();
        JSONArray addArr = antzbAddrPointDB.queryUndoneTaskAddress(param);

        if (addArr != null && addArr.length() > 0) {
            int len = addArr.length();
            // Applies the same list and sumPrice enrichment as queryExpiredTaskAddress to the
            // addresses that queryUndoneTaskAddress returns.
            for (int i =0; i < len; i++) {
                JSONObject addObj = addArr.getJSONObject(i);
                JSONObject queryObj = new JSONObject();
                queryObj.put("pageNo", 0);
                queryObj.put("pageSize", 3);
                queryObj.put("taskId", addObj.optString("taskId"));
                queryObj.put("addId", addObj.optString("addId"));
                queryObj.put("uid", param.optString("uid"));
                JSONArray arr = antzbDB.queryUnSubmitTask(queryObj);
                addObj.putOpt("list", arr);
                addObj.putOpt("sumPrice", antzbDB.sumprice(addObj.optString("taskId"),
                        addObj.optString("addId")));
            }
        }
        result.put("success", true);
        result.put("data", addArr);
        return result;
    }

    /**
     * 获取某个没提交的任务
     * @param param {uid, taskId, addId}
     * @return {success, data}
     * @throws Exception 异常
     */
    public JSONObject getUnSubmitedTask(JSONObject param) throws Exception {
        JSONObject result = new JSONObject();
        String uid = param.optString("uid");
        String taskId = param.optString("taskId");
        String addId = param.optString("addId");
        if (AntzbUtil.isEmpty(uid)) {
            result.put("success", false);
            result.put("message", "缺少uid");
            return result;
        }
        if (AntzbUtil.isEmpty(taskId)) {
            result.put("success", false);
            result.put("message", "缺少taskId");
            return result;
        }

        if (AntzbUtil.isEmpty(addId)) {
            result.put("success", false);
            result.put("message", "缺少addId");
            return result;
        }
        // param is passed on unchanged, so its pageNo and pageSize page the result, defaulting to
        // 0 and 20 when absent.
        JSONArray dataArr = antzbDB.queryUnSubmitTask(param);
        result.put("success", true);
        result.put("data", dataArr);
        return result;
    }

    /**
     * 完成地址
     * @param param {uid, taskId, addId}
     * @return {success, message}
     * @throws Exception 异常
     */
    public JSONObject completeTask(JSONObject param) throws Exception {
        JSONObject result = new JSONObject();
        String uid = param.optString("uid");
        String taskId = param.optString("taskId");
        String addId = param.optString("addId");

        if (AntzbUtil.isEmpty(uid)) {
            result.put("success", false);
            result.put("message", "缺少uid");
            return result;
        }
        if (AntzbUtil.isEmpty(taskId)) {
            result.put("success", false);
            result.put("message", "缺少taskId");
            return result;
        }

        if (AntzbUtil.isEmpty(addId)) {
            result.put("success", false);
            result.put("message", "缺少addId");
            return result;
        }
        // Status 2 is written into param and the address row is updated from it; success requires
        // at least one row to have changed.
        param.putOpt("status", 2);
       boolean isSuccess = antzbAddrPointDB.updateTaskAddressStatus(param, Integer.MIN_VALUE) > 0;
        result.put("success", isSuccess);
        return result;
    }

    /**
     * 清除超时的地址任务
     * @param param {nowDate}
     * @return {success, message}
     * @throws Exception 异常
     */
    public JSONObject cleanExpiredTask(JSONObject param) throws Exception {
        JSONObject result = new JSONObject();
        long nowDate = param.optLong("nowDate", -1);
        // -1 is the fallback optLong gives for a missing or unparsable nowDate, and it rejects the
        // call.
        if (nowDate == -1) {
            result.put("success", false);
            result.put("message", "缺少nowDate");
            return result;
        }
        // AntzbDB's cleanup runs first and finds expired tasks by joining on antzb_task_addr
        // endtime; because && short-circuits, the address cleanup runs only when that returned
        // true.
        boolean flag = antzbDB.cleanExpiredTask(nowDate) && antzbAddrPointDB.cleanExpiredTask(nowDate);
        result.put("success", flag);
        return result;
    }

    /**
     * 查询过期的地址条目
     * @param uid uid
     * @param nowDate nowdate
     * @return success and count of addr expired
     * @throws Exception 异常
     */
    public JSONObject queryCountOfExpiredTaskAddress(String uid, long nowDate) throws Exception {
        JSONObject result = new JSONObject();
        // The count is passed through as is, and success is always true.
        int count = antzbAddrPointDB.queryCountOfExpiredTaskAddress(uid, nowDate);
        result.put("success", true);
        result.put("count", count);
        return result;
    }

    /**
     * 查询已保存任务的数量
     * @param taskId taskid
     * @param addrId  addrid
     * @return count
     */
    public int querySavedTaskCount(String taskId, String addrId) {
        // Returns -1 only when the count query yields no row; otherwise it is the number of saved
        // tasks for the pair, 0 included.
        return antzbDB.querySavedTaskCount(taskId, addrId);
    }


    /**
     * query count of uncompleted addr
     * @param uid uid
     * @param nowDate nowDate
     * @return JSONObject
     * @throws Exception 异常
     */
    public JSONObject queryCountOfUnCompletedTaskAddress(String uid, long nowDate) throws Exception {
        JSONObject result = new JSONObject();
        JSONObject temp = new JSONObject();
        temp.put("nowDate", nowDate);
        temp.put("uid", uid);
        temp.put("pageSize", 100);
        int count = antzbAddrPointDB.queryCountOfUnCompletedTaskAddress(uid, nowDate);
        result.put("success", true);
        result.put("count", count);
        return result;
    }

    /**
     * get taskInfo of one pid
     * @param pid pid
     * @return JSONObject
     * @throws Exception 异常
     */
    public JSONObject getTaskDataById(String pid) throws Exception {
        // Returns an empty object when no row has this pid, so callers check for keys rather than
        // for null.
        return antzbDB.queryTaskByPid(pid);
    }
}
