package course;

import com.melritec.libnews.entity.js.JsBridgeCollegeCourseSubscribe;

/**
 * Copies a course id and subscription status out of a JS bridge course-subscribe message into a
 * plain holder.
 */
public class CourseSubscribeInfo {
    public String courseId;
    public int status;

    /**
     * The message must be non-null. Its values are read once here, so later changes to it do not
     * reach this object.
     */
    public CourseSubscribeInfo(JsBridgeCollegeCourseSubscribe courseSubscribe) {
        this.courseId = courseSubscribe.id;
        this.status = courseSubscribe.status;
    }
}
