package college;

import com.melritec.android.mdnews.export.entity.CourseInfo;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.Param;
import com.melritec.libnews.entity.CategoriesEntity;
import com.melritec.libnews.entity.CourseChapterInfo;
import com.melritec.libnews.entity.CourseInfoDetail;
import com.melritec.libnews.entity.PraiseState;
import com.melritec.libnews.entity.RecentlyCourse;

/**
 * The college: course categories, the courses of a category and a course's detail.
 */
public interface CollegeApi {
    CollegeApi service = DownloadManager.getInstance().create(CollegeApi.class);

    @GET("/v1/college/categories")
    NetworkRequest<CategoriesEntity> getCategories();

    /** A page of the courses of a category ("subscribe": the member's subscribed courses). */
    @GET("/v1/college/courses")
    NetworkRequest<CourseInfo.Page> getCourses(@Param("type") String type, @Param("offset") int offset,
                                               @Param("limit") int limit);

    @GET("/v1/college/courses/detail")
    NetworkRequest<CourseInfoDetail> getCourseDetail(@Param("id") String id);

    /** Likes the course, or takes the like back when given. */
    @POST("/v1/college/courses/like")
    NetworkRequest<PraiseState> praise(@Param("id") String id);

    /** The courses the member studied lately, newest first. */
    @GET("/v1/college/courses/recent")
    NetworkRequest<RecentlyCourse.Page> getRecentCourses(@Param("offset") int offset, @Param("limit") int limit);

    /** Takes the courses (ids joined by commas) off the member's study record. */
    @POST("/v1/college/courses/recent/delete")
    NetworkRequest<Object> deleteRecentCourses(@Param("ids") String ids);

    /** A chapter of a course, with its next chapter and the courses recommended beside it. */
    @GET("/v1/college/chapters/detail")
    NetworkRequest<CourseChapterInfo> getChapterDetail(@Param("id") String id);

    /** Likes the chapter, or takes the like back when given. */
    @POST("/v1/college/chapters/like")
    NetworkRequest<PraiseState> praiseChapter(@Param("id") String id);
}
