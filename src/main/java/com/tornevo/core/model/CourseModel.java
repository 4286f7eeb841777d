/*
 * Gson fills a CourseModel from one course object of a course call, mapping each field from the
 * key named in its annotation. Nested objects become AddOn instances, and the pricing_plans array
 * becomes a list of CoursePricingPlansModel. There are no setters, and every getter returns the
 * stored value or reference itself. Any key missing from the JSON leaves its field null, so
 * callers that parse numbers or compare flags must handle null first.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One course as the course calls return it. Ids, prices and counts are text: prices are whole
 * numbers that callers parse, isPaid and the compulsory flags are "1" or "0", and mrp may be empty.
 * studyMaterial and bookModel describe the optional add-ons sold with the course.
 */
public class CourseModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("course_name")
    @Expose
    private String courseName;
    @SerializedName("course_description")
    @Expose
    private String courseDescription;
    @SerializedName("course_thumbnail")
    @Expose
    private String courseThumbnail;
    @SerializedName("course_demo_video")
    @Expose
    private String courseDemoVideo;
    /**
     * Parsing "499" gives 499, but a missing key leaves null, and Integer.parseInt(null) throws
     * NumberFormatException.
     */
    @SerializedName("price")
    @Expose
    private String price;
    /**
     * Parsing an empty string also throws, so test mrp for null and empty before parsing it.
     */
    @SerializedName("mrp")
    @Expose
    private String mrp;
    /**
     * Compare it with string equality, such as "1".equals(getIsPaid()), which gives false instead
     * of throwing when the value is null.
     */
    @SerializedName("is_paid")
    @Expose
    private String isPaid;
    @SerializedName("test_series_id")
    @Expose
    private String testSeriesId;
    @SerializedName("exam_category")
    @Expose
    private String examCategory;
    @SerializedName("eligibility_name")
    @Expose
    private String eligibilityName;
    @SerializedName("demo_enabled")
    @Expose
    private String demoEnabled;
    @SerializedName("video_count")
    @Expose
    private String videoCount;
    @SerializedName("pdf_count")
    @Expose
    private String pdfCount;
    @SerializedName("test_count")
    @Expose
    private String testCount;
    /**
     * The five features are separate fields rather than a list, and any of them is null when its
     * key is absent.
     */
    @SerializedName("course_feature_1")
    @Expose
    private String courseFeature1;
    @SerializedName("course_feature_2")
    @Expose
    private String courseFeature2;
    @SerializedName("course_feature_3")
    @Expose
    private String courseFeature3;
    @SerializedName("course_feature_4")
    @Expose
    private String courseFeature4;
    @SerializedName("course_feature_5")
    @Expose
    private String courseFeature5;
    /**
     * Null when the response has no pricing_plans key. The getter returns this same list, so
     * changes a caller makes to it show up in this model.
     */
    @SerializedName("pricing_plans")
    @Expose
    private List<CoursePricingPlansModel> pricingPlans;
    /**
     * Null when the JSON has no study_material object, so check for null before reading its
     * fields. Its "1" or "0" flag is kept apart in studyMaterialCompulsory.
     */
    @SerializedName("study_material")
    @Expose
    private AddOn studyMaterial;
    @SerializedName("study_material_compulsory")
    @Expose
    private String studyMaterialCompulsory;
    /**
     * Read through getBookModel. bookId and bookCompulsory sit beside it as separate text fields
     * rather than inside the AddOn.
     */
    @SerializedName("book")
    @Expose
    private AddOn bookModel;
    @SerializedName("book_id")
    @Expose
    private String bookId;
    @SerializedName("book_compulsory")
    @Expose
    private String bookCompulsory;

    public String getId() {
        return id;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseDescription() {
        return courseDescription;
    }

    public String getCourseThumbnail() {
        return courseThumbnail;
    }

    public String getCourseDemoVideo() {
        return courseDemoVideo;
    }

    public String getPrice() {
        return price;
    }

    public String getMrp() {
        return mrp;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getTest_series_id() {
        return testSeriesId;
    }

    public String getExamCategory() {
        return examCategory;
    }

    public String getEligibility_name() {
        return eligibilityName;
    }

    public String getDemoEnabled() {
        return demoEnabled;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public String getPdfCount() {
        return pdfCount;
    }

    public String getTestCount() {
        return testCount;
    }

    public String getCourseFeature1() {
        return courseFeature1;
    }

    public String getCourseFeature2() {
        return courseFeature2;
    }

    public String getCourseFeature3() {
        return courseFeature3;
    }

    public String getCourseFeature4() {
        return courseFeature4;
    }

    public String getCourseFeature5() {
        return courseFeature5;
    }

    public List<CoursePricingPlansModel> getPricingPlans() {
        return pricingPlans;
    }

    public AddOn getStudyMaterial() {
        return studyMaterial;
    }

    public String getStudyMaterialCompulsory() {
        return studyMaterialCompulsory;
    }

    public AddOn getBookModel() {
        return bookModel;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookCompulsory() {
        return bookCompulsory;
    }

    /**
     * Lists only id, name, price, mrp, isPaid, testSeriesId and bookId. Descriptions, media,
     * counts, features, plans and add-ons are left out.
     */
    @Override
    public String toString() {
        return "CourseModel{" +
                "id='" + id + '\'' +
                ", courseName='" + courseName + '\'' +
                ", price='" + price + '\'' +
                ", mrp='" + mrp + '\'' +
                ", isPaid='" + isPaid + '\'' +
                ", testSeriesId='" + testSeriesId + '\'' +
                ", bookId='" + bookId + '\'' +
                '}';
    }

    /**
     * Study material or a printed book offered with the course. Prices are whole numbers as text;
     * a book has no discount price.
     */
    public static class AddOn {

        /**
         * AddOn is a static nested class, so Gson can create it on its own without an enclosing
         * CourseModel. Each field is filled from its key, as in the outer class.
         */
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("price")
        @Expose
        private String price;
        /**
         * Check for null before parsing, since a book's AddOn leaves it unset.
         */
        @SerializedName("discount_price")
        @Expose
        private String discountPrice;
        @SerializedName("image")
        @Expose
        private String image;

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getImage() {
            return image;
        }
    }
}
